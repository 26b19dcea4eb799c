/*
 * Draws a crosshair marker around a point supplied by a subclass, after mapping it from slice to
 * screen coordinates. paintOverlay first clears lastPoint and sets it again only after drawing, so
 * a point that is missing or off-screen leaves nothing recorded. getBounds gives the area of the
 * last painted marker from lastPoint, while getOverlayBounds gives the area at the current point.
 * getState compares the current point with lastPoint to report a change.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

public abstract class PointMarkerElement implements OverlayBounds {
    private static final int ARM_LENGTH = 18;
    private static final int GAP = 8;

    private Point2D lastPoint = null;

    protected abstract Point2D getPoint();

    /**
     * Reports whether the point differs from the one that was last painted.
     */
    @Override
    public boolean getState() {
        Point2D difPoint = getPoint();
        // With nothing painted yet, a change means a point now exists; otherwise it is a change
        // whenever the two points are not equal.
        return lastPoint == null ? difPoint != null : lastPoint.equals(difPoint) ? false : true;
    }

    public boolean hasPoint() {
        return getPoint() != null;
    }

    @Override
    public Rectangle getOverlayBounds(Graphics2D g, SliceViewContext context) {
        if (hasPoint()) {
            return getBoundsAt(getPoint(), context);
        }
        return null;
    }

    @Override
    public Rectangle getBounds(SliceViewContext context) {
        if (lastPoint == null) {
            return null;
        }
        return getBoundsAt(lastPoint, context);
    }

    private Rectangle getBoundsAt(Point2D point, SliceViewContext context) {
        Point2D screenPoint = context.sliceToScreenPointIfVisible(point);
        if (screenPoint == null) {
            return null;
        }
        // The box begins one pixel past the arm and is 2*18+4 = 40 pixels square, which holds the
        // yellow marker and its black copy drawn one pixel down and right. A screen point at
        // (100,100) gives a box from 81 to 121 on both axes.
        int x = (int) Math.round(screenPoint.getX() - ARM_LENGTH - 1);
        int y = (int) Math.round(screenPoint.getY() - ARM_LENGTH - 1);
        return new Rectangle(
                x,
                y,
                ARM_LENGTH * 2 + 4,
                ARM_LENGTH * 2 + 4);
    }

    @Override
    public void paintOverlay(Graphics2D g, SliceViewContext context) {
        lastPoint = null;
        if (!hasPoint()) {
            return;
        }
        Point2D screenPoint = context.sliceToScreenPointIfVisible(getPoint());
        if (screenPoint == null) {
            return;
        }
        int x = (int) Math.round(screenPoint.getX());
        int y = (int) Math.round(screenPoint.getY());

        Stroke savedStroke = g.getStroke();
        // The stroke width follows the graphics scale factor, and the saved stroke is restored
        // afterwards so later painting keeps its own stroke.
        g.setStroke(new BasicStroke(ScaleFactor.getRenderingHint(g).scale(1.0f)));
        g.setColor(Color.YELLOW);
        drawMarker(g, x, y);
        g.setColor(Color.BLACK);
        drawMarker(g, x + 1, y + 1);
        g.setStroke(savedStroke);
        
        lastPoint = getPoint();
    }

    private void drawMarker(Graphics2D g, int x, int y) {
        // Each arm runs from GAP to ARM_LENGTH pixels off the centre, which leaves a 16-pixel-wide
        // hole around the point itself.
        g.drawLine(x - ARM_LENGTH, y, x - GAP, y);
        g.drawLine(x + GAP, y, x + ARM_LENGTH, y);
        g.drawLine(x, y - ARM_LENGTH, x, y - GAP);
        g.drawLine(x, y + GAP, x, y + ARM_LENGTH);
    }
}
