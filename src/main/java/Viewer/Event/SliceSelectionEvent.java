package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.DisplayedSlice;

import java.util.EventObject;

/**
 * Reports a slice chosen in an image view.
 */
public class SliceSelectionEvent extends EventObject {
    private final DisplayedSlice slice;

    /**
     * The view is the source so that getView can cast it back; slice may be null.
     */
    public SliceSelectionEvent(final ImageView source, final DisplayedSlice slice) {
        super(source);
        this.slice = slice;
    }

    public DisplayedSlice getSlice() {
        return slice;
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }
}
