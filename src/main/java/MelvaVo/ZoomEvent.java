/*
 * Event object carrying a zoom applied to one ImageView: the view as its source, a zoom factor and
 * a center point, which listeners read back through the getters.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;
import java.util.EventObject;

/**
 * A zoom of an image view, to be repeated on linked views: the zoom factor the view had before,
 * and the screen shift of the zoom anchor.
 */
public class ZoomEvent extends EventObject {
    private final double zoomFactor;
    private final Point2D center;

    public ZoomEvent(ImageView source, double zoomFactor, Point2D center) {
        super(source);
        this.zoomFactor = zoomFactor;
        this.center = center;
    }

    public ImageView getImageView() {
        // The constructor only accepts an ImageView as source, so this cast holds.
        return (ImageView) getSource();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public Point2D getCenter() {
        return center;
    }
}
