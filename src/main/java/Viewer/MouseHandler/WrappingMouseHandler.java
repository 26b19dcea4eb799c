/*
 * Base for drag tools that hide the cursor while dragging. With a robot, it warps the cursor to
 * the opposite edge of an inner rectangle when the cursor leaves it, so a drag can continue past
 * the view's edges. A press records the start point and hides the cursor. Each drag reasserts the
 * blank cursor, checks for a wrap and passes a movement vector to the subclass's mouseDraggedImpl.
 * A release moves the cursor back to the press point and queues a cursor restore. Every entry
 * point must run on the event dispatch thread, and wrapPending carries a flag from one drag event
 * to the next.
 */
package Viewer.MouseHandler;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities.BaseRobot;
import GuiUtilities.Util.GuiUtilities.SwingRobot;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.GeometryUtilities;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class WrappingMouseHandler extends ImageViewMouseMotionHandler {
    private final AbstractMainframe mainFrame;
    private final BaseRobot robot;
    /**
     * Press position in view coordinates, where the cursor is put back on release.
     */
    private Point2D lastPoint;
    /**
     * True when the previous drag event moved the cursor, so the next event's movement is replaced
     * by zero.
     */
    private boolean wrapPending;
    /**
     * Tells onDrag whether a press was seen; without one, onDrag runs onPress itself.
     */
    private boolean dragging;

    public WrappingMouseHandler(AbstractMainframe mainFrame) {
        this(mainFrame, createDefaultRobot());
    }

    protected WrappingMouseHandler(AbstractMainframe mainFrame, BaseRobot robot) {
        this.robot = Preconditions.checkNotNull(robot);
        this.mainFrame = Preconditions.checkNotNull(mainFrame);
        this.lastPoint = GeometryUtilities.pointOf(0.0, 0.0);
        this.dragging = false;
    }

    @Override
    public void onPress(final ImageView imageView, final Point2D startPoint) {
        EventQueueUtilities.ensureEventDispatcherThread();
        this.wrapPending = false;
        this.dragging = true;
        this.lastPoint = GeometryUtilities.copyOf(startPoint);
        hideCursor();
    }

    @Override
    public void onRelease(ImageView imageView, Point2D endPoint) {
        EventQueueUtilities.ensureEventDispatcherThread();
        restoreCursorPosition(imageView);
        scheduleCursorRestore(imageView);
        this.dragging = false;
    }

    @Override
    public final void onDrag(final ImageView imageView, Point2D dragPoint, Point2D cumulativeMovement) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!dragging) {
            // A drag with no press before it starts the gesture here, with the drag point as the
            // start.
            onPress(imageView, dragPoint);
        }
        // The wrap test uses the movement as received, before the reset below.
        Point2D displacement = GeometryUtilities.copyOf(cumulativeMovement);

        // Once the cursor has been warped, the next event's movement is replaced by zero, so the
        // jump the robot made is not passed on as drag movement.
        if (wrapPending) {
            cumulativeMovement = GeometryUtilities.pointOf(0.0, 0.0);
            wrapPending = false;
        }

        if (wrapCursorIfNeeded(imageView, dragPoint, displacement)) {
            wrapPending = true;
        }
        hideCursor();
        mouseDraggedImpl(imageView, cumulativeMovement);
    }

    protected abstract void mouseDraggedImpl(ImageView imageView, Point2D vectorToDrag);

    protected AbstractMainframe getMainFrame() {
        return this.mainFrame;
    }

    /**
     * If the platform cannot create a robot, a warning is printed and a robot whose mouseMove does
     * nothing is returned. Wrapping and the release restore then have no effect, but dragging
     * still works.
     */
    static BaseRobot createDefaultRobot() {
        try {
            return new SwingRobot();
        } catch (AWTException e) {
            DebugUtilities.printWarning("Failed to create robot for wrapping cursor - Some viewing tools may not function properly ");
            return new BaseRobot() {
                @Override
                public void mouseMove(int x, int y) {
                    // nop
                }
            };
        }
    }

    /**
     * Returns the x to warp to: the left edge once the point is past the right edge, the right
     * edge once it is before the left edge, and otherwise -1 as a no-wrap marker. Example: with an
     * inner x span of 100 to 300, a point at 310 gives 100.
     */
    private double computeHorizontalWrap(Rectangle viewBounds, Point2D dragPoint, Point2D cumulativeMovement) {
        double rightEdge = rightEdge(viewBounds);
        double pointX = dragPoint.getX();

        if (pointX > rightEdge) {
            return viewBounds.getX();
        }
        if (pointX < viewBounds.getX()) {
            return rightEdge;
        }
        return -1.0;
    }

    /**
     * Same as the horizontal case, using the top and bottom edges.
     */
    private double computeVerticalWrap(Rectangle viewBounds, Point2D dragPoint, Point2D cumulativeMovement) {
        double bottomEdge = bottomEdge(viewBounds);
        double pointY = dragPoint.getY();

        if (pointY > bottomEdge) {
            return viewBounds.getY();
        }
        if (pointY < viewBounds.getY()) {
            return bottomEdge;
        }
        return -1.0;
    }

    private static double rightEdge(Rectangle viewBounds) {
        return viewBounds.getX() + viewBounds.getWidth();
    }

    private static double bottomEdge(Rectangle viewBounds) {
        return viewBounds.getY() + viewBounds.getHeight();
    }

    /**
     * The view's own rectangle from origin 0,0, shrunk on each side by a quarter of its width and
     * height. Example: a 400 by 300 view gives x 100, y 75, width 200, height 150.
     */
    private static Rectangle getInnerBounds(ImageView imageView) {
        final int BLEED_BOUND_DENOM = 4;
        int blocdh = (int) (imageView.getBounds().getWidth() / BLEED_BOUND_DENOM);
        int blocdv = (int) (imageView.getBounds().getHeight() / BLEED_BOUND_DENOM);
        Rectangle bounds = new Rectangle(imageView.getWidth(), imageView.getHeight());
        bounds.grow(-blocdh, -blocdv);
        return bounds;
    }

    private void moveCursorTo(ImageView imageView, double x, double y) {
        if (this.robot == null) {
            return;
        }
        Point newpoint = new Point((int) x, (int) y);
        // Converts the view-local point, truncated to whole pixels, into screen coordinates for
        // the robot.
        SwingUtilities.convertPointToScreen(newpoint, imageView);
        this.robot.mouseMove(newpoint.x, newpoint.y);
    }

    private boolean wrapCursorIfNeeded(ImageView imageView, Point2D dragPoint, Point2D cumulativeMovement) {
        Rectangle bounds = getInnerBounds(imageView);
        // No wrap once the movement already spans half the inner rectangle on either axis. With a
        // 200 by 150 inner rectangle, that is 100 horizontally or 75 vertically.
        if (isOutside(cumulativeMovement, bounds)) {
            return false;
        }

        double wrapX = computeHorizontalWrap(bounds, dragPoint, cumulativeMovement);
        double wrapY = computeVerticalWrap(bounds, dragPoint, cumulativeMovement);

        boolean shouldWrapHorizontally = wrapX >= 0;
        boolean shouldWrapVertically = wrapY >= 0;
        boolean vectorModified = shouldWrapHorizontally || shouldWrapVertically;

        if (vectorModified) {
            // Only an axis that crossed an edge is warped; the other axis keeps the current drag
            // coordinate.
            double targetX = shouldWrapHorizontally ? wrapX : dragPoint.getX();
            double targetY = shouldWrapVertically ? wrapY : dragPoint.getY();
            moveCursorTo(imageView, targetX, targetY);
        }

        return vectorModified;
    }

    private static boolean isOutside(Point2D cumulativeMovement, Rectangle bounds) {
        return Math.abs(cumulativeMovement.getX()) >= bounds.getWidth() / 2
                || Math.abs(cumulativeMovement.getY()) >= bounds.getHeight() / 2;
    }

    private void scheduleCursorRestore(final ImageView imageView) {
        // Deferred to the event queue, so it runs after the current event. It gives the viewing
        // area back the cursor of the tool on the primary button, in place of the blank one.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                WrappingMouseHandler.this.getMainFrame().getViewingArea()
                    .setCursor(
                            WrappingMouseHandler.this.getMainFrame().getViewerSession().getMouseHandler().getDefaultCursor());
            }
        });
    }

    private void restoreCursorPosition(ImageView imageView) {
        // Subclasses can choose another point through getRestorePoint; by default the press point
        // is truncated to whole pixels.
        Point vpoint = getRestorePoint(imageView, lastPoint);
        moveCursorTo(imageView, vpoint.getX(), vpoint.getY());
    }

    protected Point getRestorePoint(ImageView imageView, Point2D lastPoint) {
        return new Point((int) lastPoint.getX(), (int) lastPoint.getY());
    }

    private void hideCursor() {
        JPanel panel = getMainFrame().getViewingArea().getPanel();
        if (panel == null) {
            return;
        }

        // The blank cursor is set only when it is not already in place, and this runs on each drag
        // so it is reasserted if the cursor was changed.
        if (panel.getCursor() != GuiUtilities.getBlankCursor()) {
            getMainFrame().getViewingArea().setCursor(GuiUtilities.getBlankCursor());
        }
    }

}
