/*
 * Finds the labels to show for given image parameters and zoom, and can copy itself.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;

import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;

public interface SpineLabelProvider {

   List<SpineSchemeLabel> findLabels(ImageParameters parameters, double zoomFactor);

   SpineLabelProvider copy();
}
