/*
 * Holds the view a change came from; subclasses carry the value of the change and decide in apply
 * how to reproduce it on a given series view.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

/**
 * A change made on one image view that can be replayed on the current view of other series.
 */
public abstract class ImageViewCommand {
    private final ImageView imageView;

    protected ImageViewCommand(final ImageView source) {
        imageView = source;
    }

    /**
     * The view the change was first made on.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public abstract void apply(SeriesView view);
}
