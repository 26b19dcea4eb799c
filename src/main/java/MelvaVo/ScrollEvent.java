/*
 * Carries a source image view and two drag deltas, all fixed at construction. getImageView casts
 * the source back, which always holds because the only constructor takes an ImageView.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/**
 * A window/level drag on an image view, by the given deltas, to be repeated on linked views.
 */
public class ScrollEvent extends EventObject {
    private final double dx;
    private final double dy;

    public ScrollEvent(ImageView source, double dx, double dy) {
        super(source);
        this.dx = dx;
        this.dy = dy;
    }

    public ImageView getImageView() {
        return (ImageView) getSource();
    }

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }
}
