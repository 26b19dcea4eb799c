/*
 * Turns a right-button vertical drag, and each mouse wheel rotation, on a component into step
 * counts for a StackingStepListener. A right press records the screen anchor, hides the cursor and
 * clears the carried pixels. Each right drag converts the distance from the anchor into steps and
 * moves the pointer back to the anchor with a shared robot, so every drag event measures a fresh
 * offset. Release moves the pointer back once more and restores the saved cursor.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities.BaseRobot;
import GuiUtilities.Util.GuiUtilities.SwingRobot;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ThumbnailStackingHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
    /**
     * Ten pixels of vertical drag make one step; as a double, it makes the division below floating
     * point before truncation.
     */
    private static final double pixelsPerStep = 10;
    /**
     * One robot serves all handlers, and if creating it fails, a robot whose mouseMove does
     * nothing takes its place.
     */
    private static final BaseRobot robot = createRobot();
    private final StackingStepListener stepListener;

    private Point anchorPoint;
    private Cursor savedCursor;
    private int pendingPixels;

    public static void install(JComponent component, StackingStepListener listener) {
        Preconditions.checkNotNull(component);
        ThumbnailStackingHandler handler = new ThumbnailStackingHandler(listener);
        component.addMouseListener(handler);
        component.addMouseMotionListener(handler);
        component.addMouseWheelListener(handler);
    }

    private ThumbnailStackingHandler(StackingStepListener stepListener) {
        this.stepListener = Preconditions.checkNotNull(stepListener);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        Component source = event.getComponent();
        this.anchorPoint = event.getLocationOnScreen();
        this.savedCursor = source.getCursor();
        this.pendingPixels = 0;
        source.setCursor(GuiUtilities.getBlankCursor());
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // anchorPoint is null until the first right press, so a release or drag before any press
        // is ignored.
        if (anchorPoint == null || !SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        moveRobotToAnchor();
        event.getComponent().setCursor(savedCursor);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (anchorPoint == null || !SwingUtilities.isRightMouseButton(event)) {
            return;
        }

        Point screenLocation = event.getLocationOnScreen();
        int steps = computeSteps(screenLocation);
        if (steps != 0) {
            stepListener.onStep(steps);
        }
        moveRobotToAnchor();
    }

    /** Converts the vertical drag into whole steps, carrying the leftover pixels to the next drag. */
    private int computeSteps(Point currentLocation) {
        int total = pendingPixels + verticalOffset(currentLocation);
        // The cast truncates toward zero and the signed remainder is carried to the next drag. For
        // example, pending 0 and offset 23 give a total of 23, 2 steps and pending 3; a next
        // offset of -8 gives a total of -5, 0 steps and pending -5. Dragging down yields positive
        // steps.
        int steps = (int)(total / pixelsPerStep);
        pendingPixels = (int)(total - steps * pixelsPerStep);
        return steps;
    }

    private int verticalOffset(Point currentLocation) {
        return currentLocation.y - anchorPoint.y;
    }

    private void moveRobotToAnchor() {
        robot.mouseMove(anchorPoint.x, anchorPoint.y);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Wheel rotation is passed through unchanged, including 0, whereas drags report only
        // non-zero step counts.
        stepListener.onStep(event.getWheelRotation());
    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    private static BaseRobot createRobot() {
        try {
            return new SwingRobot();
        } catch (AWTException e) {
            DebugUtilities.printWarning("Failed to create robot for thumbnail stacking handler - "
                            + "thumbnail stacking may not function properly ");
            return new BaseRobot() {
                @Override
                public void mouseMove(int x, int y) {
                }
            };
        }
    }
}
