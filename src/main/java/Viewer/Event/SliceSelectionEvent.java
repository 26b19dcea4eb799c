/*
 * Reports an overlay annotation selected as a slice in an image view; getView casts the source
 * back to the view given at construction.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.OverlayAnnotation;

import java.util.EventObject;

public class SliceSelectionEvent extends EventObject {
    private final OverlayAnnotation slice;

    public SliceSelectionEvent(final ImageView source, final OverlayAnnotation slice) {
        super(source);
        this.slice = slice;
    }

    public OverlayAnnotation getSlice() {
        return slice;
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }
}
