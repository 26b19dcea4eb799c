/*
 * Pairs the panned ImageView, kept as the event source, with its displacement so listeners can
 * read both.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;
import java.util.EventObject;

/**
 * A pan of an image view by a screen displacement, to be repeated on linked views.
 */
public class PointEvent extends EventObject {
    private final Point2D point;

    public PointEvent(ImageView source, Point2D point) {
        super(source);
        this.point = point;
    }

    public ImageView getImageView() {
        // The cast holds because the only constructor takes an ImageView.
        return (ImageView) getSource();
    }

    public Point2D getPoint() {
        return point;
    }
}
