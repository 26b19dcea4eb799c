/*
 * Static point helpers for creating, copying and subtracting points, testing a point for zero,
 * reading the anchor of display parameters and turning a world displacement into anchor-relative
 * axes. Every point result is a new Point2D.Double, and no argument is ever modified.
 */
package MelvaVo;

import static Viewer.Imaging.SliceDisplay.AnchorPoints.isBottom;
import static Viewer.Imaging.SliceDisplay.AnchorPoints.isRight;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.geom.Point2D;

/**
 * Small point calculations shared by the mouse handlers and the view synchronisation.
 */
public class GeometryUtilities {

    private GeometryUtilities() {
    }

    public static Point2D pointOf(double x, double y) {
        return new Point2D.Double(x, y);
    }

    /**
     * A copy, so later changes to the given point do not show in it.
     */
    public static Point2D copyOf(Point2D point) {
        return new Point2D.Double(point.getX(), point.getY());
    }

    public static Point2D subtractPoints(Point2D minuend, Point2D subtrahend) {
        return new Point2D.Double(minuend.getX() - subtrahend.getX(), minuend.getY() - subtrahend.getY());
    }

    public static boolean isNonZero(Point2D point) {
        // Uses exact comparison, so any component that is not exactly 0.0, however small, makes
        // the point non-zero.
        return point.getX() != 0.0 || point.getY() != 0.0;
    }

    public static AnchorPoint anchorPointOf(DisplayParameters displayParameters) {
        return displayParameters.getAnchorPoint();
    }

    /**
     * The in-plane world displacement that matches a screen displacement, measured from the
     * anchor: an axis is mirrored when the anchor sits on its far side (right or bottom), where
     * offsets grow toward the anchor.
     */
    public static Point2D scaleToAnchor(Point2D screenDisplacement, Coordinate4D worldDisplacement, AnchorPoint anchor) {
        // Only the x and y of the world displacement take part. For example, with an anchor at the
        // bottom right, a world displacement of (3, -2) becomes (-3, 2).
        double x = worldDisplacement.getX();
        double y = worldDisplacement.getY();
        if (isRight(anchor)) {
            x = -x;
        }
        if (isBottom(anchor)) {
            y = -y;
        }
        return new Point2D.Double(x, y);
    }
}
