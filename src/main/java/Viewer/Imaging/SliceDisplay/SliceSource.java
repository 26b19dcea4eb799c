/*
 * Gives slice position, image id, slice-to-screen converter and display parameters in two sets.
 * SliceRenderer reads the Rendered getters for its current image and the plain getters for its
 * secondary image; each implementation decides how far the two sets differ.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

public interface SliceSource {

    StackPosition getRenderedSliceLocation();

    ImageId getRenderedImageId();

    SliceToScreenConverter getRenderedSliceToScreenConverter();

    DisplayParameters getRenderedDisplayParameters();

    StackPosition getSliceLocation();

    ImageId getImageId();

    SliceToScreenConverter getSliceToScreenConverterFor();

    DisplayParameters getDisplayParameters();

}
