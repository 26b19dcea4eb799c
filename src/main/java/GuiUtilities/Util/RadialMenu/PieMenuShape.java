/*
 * Holds the geometry of a radial menu: three concentric circles sized from the element count and
 * scaled for the screen, plus helpers that size and place the popup, hit-test points and paint.
 * create derives the rendering, middle and big radii. The private constructor stores them, and
 * updateShape lays the circles out once inside a square box whose top-left corner is (0,0) and
 * whose center is (big, big). The hit tests, arc tests and painters all work in that box's
 * coordinates, so callers pass points relative to the popup component, which setComponentSize
 * sizes from the big radius. The arc methods take angles in radians and convert them to degrees
 * for Arc2D.
 */
package GuiUtilities.Util.RadialMenu;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.util.List;

import javax.swing.SwingUtilities;

public class PieMenuShape {
    /**
     * Package-visible; computeRenderingRadius uses it as the chord length each element needs once
     * the menu has more than twelve elements.
     */
    static final int ICON_HEIGHT = 24;
    private static final int DEFAULT_RENDERING_RADIUS = 110;
    private static final int DEFAULT_INCREMENT = 30;
    private static final int DEFAULT_SMALL_RADIUS = 30;

    private final int mBigRadius;
    private final int mSmallRadius;
    private final int mMiddleRadius;
    private final int mRenderingRadius;
    private final Ellipse2D mBigCircle = new Ellipse2D.Double();
    private final Ellipse2D mMiddleCircle = new Ellipse2D.Double();
    private final Ellipse2D mSmallCircle = new Ellipse2D.Double();

    public static PieMenuShape create(final List<PieMenuElement> elements,
                                      final ScaleFactor screenScaleFactor) {
        // All the radii are computed in unscaled units and scaled only at the end. The small
        // radius is a fixed default and does not depend on the elements.
        final int renderingRadius = computeRenderingRadius(elements.size());
        final int middleRadius = renderingRadius + DEFAULT_INCREMENT;
        // The outer ring is added only when some element is a sub-menu with at least two
        // sub-slices. For example, 12 elements give radii of 110 and 140, and a big radius of 170
        // with such a sub-menu or 140 without one, all before scaling.
        final int bigRadius = containsSubMenus(elements) ? middleRadius + DEFAULT_INCREMENT : middleRadius;
        return new PieMenuShape(screenScaleFactor.scale(bigRadius), screenScaleFactor.scale(middleRadius),
            screenScaleFactor.scale(DEFAULT_SMALL_RADIUS), screenScaleFactor.scale(renderingRadius));

    }

    /**
     * Up to twelve elements keep the default of 110. Beyond that, each element gets an angle of
     * 2π/n, and the radius is the one at which the chord across half that angle, 2r·sin(angle/4),
     * equals ICON_HEIGHT. For 24 elements the angle is about 0.2618 and sin(0.0654) ≈ 0.0654, so
     * the radius is 24/0.1308 ≈ 183. The max makes the default a floor, and the cast truncates.
     */
    private static int computeRenderingRadius(final int numElement) {
        if (numElement <= 12) {
            return DEFAULT_RENDERING_RADIUS;
        }

        final double itemWidth = (2 * Math.PI) / numElement;
        final double renderingRadius = ICON_HEIGHT / (2 * Math.sin(0.25 * itemWidth));
        return Math.max(DEFAULT_RENDERING_RADIUS, (int)renderingRadius);
    }

    private static boolean containsSubMenus(final List<PieMenuElement> pieMenuElements) {
        for (final PieMenuElement element : pieMenuElements) {
            if (element.isPieMenu() && (element.getSubSliceCount() >= 2)) {
                return true;
            }

        }
        return false;
    }

    private PieMenuShape(final int bigRadius, final int middleRadius, final int smallRadius,
                         final int renderingRadius) {
        mBigRadius = bigRadius;
        mSmallRadius = smallRadius;
        mMiddleRadius = middleRadius;
        mRenderingRadius = renderingRadius;
        updateShape();
    }

    public double getRenderingRadius() {
        return mRenderingRadius;
    }

    /**
     * Tests only against the outermost circle, so it answers whether the point lies anywhere on
     * the menu.
     */
    public boolean contains(final int x, final int y) {
        return mBigCircle.contains(x, y);
    }

    /**
     * The component is a square 4 units wider than the big circle's diameter. Its minimum, maximum
     * and preferred sizes are all pinned to that square so a layout manager cannot resize it away
     * from the painted circles.
     */
    public void setComponentSize(final Component comp) {
        comp.setSize(2 * this.getBigRadius() + 4, 2 * this.getBigRadius() + 4);
        final Dimension popupCompSize = new Dimension(2 * this.getBigRadius() + 4, 2 * this.getBigRadius() + 4);
        comp.setMinimumSize(popupCompSize);
        comp.setMaximumSize(popupCompSize);
        comp.setPreferredSize(popupCompSize);
    }

    /**
     * Moves the center so that the whole big circle fits within the container's width, then
     * returns the left edge, which is the center minus the big radius. Example: with width 300,
     * big radius 140 and x 250, 250 + 140 = 390 > 300, so the center moves to 160 and the result
     * is 20.
     */
    private int fixPieLocationX(final int x, final Rectangle bounds) {
        int centerX = x;
        if (x + this.getBigRadius() > bounds.width) {
            centerX = bounds.width - this.getBigRadius();
        }
        // This check runs second, so when the container is narrower than the diameter the left
        // edge wins and the result is 0.
        if (x - this.getBigRadius() < 0) {
            centerX = this.getBigRadius();
        }

        return centerX - this.getBigRadius();
    }

    /**
     * Applies the same clamping as fixPieLocationX to the height.
     */
    private int fixPieLocationY(final int y, final Rectangle bounds) {
        int centerY = y;
        if (y + this.getBigRadius() > bounds.height) {
            centerY = bounds.height - this.getBigRadius();
        }
        if (y - this.getBigRadius() < 0) {
            centerY = this.getBigRadius();
        }

        return centerY - this.getBigRadius();
    }

    /**
     * Converts the press point from the invoker's coordinates into the container's, then clamps
     * each axis so the returned top-left corner keeps the popup inside the container. The bounds'
     * width and height are used as if the container's own origin were 0.
     */
    public Point computePopupLocation(final Component invoker, final Container insideContainer, final Point pressedPoint) {
        final Point popupLocation = SwingUtilities.convertPoint(invoker, pressedPoint, insideContainer);
        popupLocation.x = fixPieLocationX(popupLocation.x, insideContainer.getBounds());
        popupLocation.y = fixPieLocationY(popupLocation.y, insideContainer.getBounds());
        return popupLocation;
    }

    /**
     * Builds a new pie-shaped wedge of the big circle on each call and tests the point against it;
     * the radian angles are converted to the degrees Arc2D expects.
     */
    public boolean bigArcContains(final int x, final int y, final double startAngle, final double angleExtent) {
        final Arc2D arc = new Arc2D.Float(0, 0, 2 * this.getBigRadius(), 2 * this.getBigRadius(),
            (float)Math.toDegrees(startAngle), (float)Math.toDegrees(angleExtent), Arc2D.PIE);
        return arc.contains(x, y);
    }

    public boolean middleArcContains(final int x, final int y, final double startAngle, final double angleExtent) {
        // The frame is offset by the big radius minus the middle radius so that the wedge shares
        // the big circle's center.
        final Arc2D arc =
            new Arc2D.Float(this.getBigRadius() - this.getMiddleRadius(), this.getBigRadius() - this.getMiddleRadius(),
                2 * this.getMiddleRadius(), 2 * this.getMiddleRadius(), (float)Math.toDegrees(startAngle),
                (float)Math.toDegrees(angleExtent), Arc2D.PIE);
        return arc.contains(x, y);
    }

    /**
     * Checks from the innermost circle outward, because a point inside the small circle also lies
     * inside the larger ones; testing the big circle first would return BIG for every point on the
     * menu.
     */
    public CIRCLE_TYPE findContainer(final int x, final int y) {
        if (mSmallCircle.contains(x, y)) {
            return CIRCLE_TYPE.SMALL;
        }

        if (mMiddleCircle.contains(x, y)) {
            return CIRCLE_TYPE.MIDDLE;
        }

        if (mBigCircle.contains(x, y)) {
            return CIRCLE_TYPE.BIG;
        }

        return CIRCLE_TYPE.NONE;
    }

    int getBigRadius() {
        return mBigRadius;
    }

    int getSmallRadius() {
        return mSmallRadius;
    }

    int getMiddleRadius() {
        return mMiddleRadius;
    }

    /**
     * Called only from the constructor, and the radii are final, so the frames never change
     * afterwards.
     */
    private void updateShape() {
        mBigCircle.setFrame(0, 0, 2 * this.getBigRadius(), 2 * this.getBigRadius());
        mMiddleCircle.setFrame(this.getBigRadius() - this.getMiddleRadius(),
            this.getBigRadius() - this.getMiddleRadius(), 2 * this.getMiddleRadius(), 2 * this.getMiddleRadius());
        mSmallCircle.setFrame(this.getBigRadius() - this.getSmallRadius(), this.getBigRadius() - this.getSmallRadius(),
            2 * this.getSmallRadius(), 2 * this.getSmallRadius());
    }

    public void fillBigCircle(final Graphics2D graphics2D, final Color bigCircleBackgroundColor) {
        graphics2D.setColor(bigCircleBackgroundColor);
        graphics2D.fill(mBigCircle);

    }

    public void fillSmallCircle(final Graphics2D graphics2D, final Color smallCircleBackgroundColor) {
        graphics2D.setColor(smallCircleBackgroundColor);
        graphics2D.fill(mSmallCircle);
    }

    public void drawAll(final Graphics2D graphics2D, final Color color) {
        graphics2D.setColor(color);
        graphics2D.draw(mSmallCircle);
        graphics2D.draw(mMiddleCircle);
        graphics2D.draw(mBigCircle);
    }

    public void drawBigArc(final Graphics2D graphics2D, final Color color, final double startAngle,
                           final double angleExtent, final boolean fillGap) {
        drawArc(graphics2D, color, 0, mBigRadius, startAngle, angleExtent, fillGap);
    }

    public void drawMiddleArc(final Graphics2D graphics2D, final Color color, final double startAngle,
                              final double angleExtent, final boolean fillGap) {
        drawArc(graphics2D, color, mBigRadius - mMiddleRadius, mMiddleRadius, startAngle, angleExtent, fillGap);
    }

    /**
     * at is the top-left offset of the square frame, so each arc is centered at (big, big).
     * fillGap chooses a filled wedge instead of an outline.
     */
    private static void drawArc(final Graphics2D graphics2D, final Color color, final int at, final int radius,
                                final double startAngle, final double angleExtent, final boolean fillGap) {
        final Arc2D.Float bigArc = new Arc2D.Float(at, at, 2 * radius, 2 * radius, (float)Math.toDegrees(startAngle),
            (float)Math.toDegrees(angleExtent), Arc2D.PIE);
        graphics2D.setColor(color);
        if (fillGap) {
            graphics2D.fill(bigArc);
        } else {
            graphics2D.draw(bigArc);
        }

    }
}
