/*
 * Handles mouse input for a magnifying glass drawn over an image view. A press inside the glass
 * goes to a StackingMouseHandler, while a press outside activates the glass and passes it the
 * point. The stacking flag records which mode the current gesture is in. The glass is looked up on
 * each call from the view's first MagGlassOverlay. Events are ignored unless the view's dataset is
 * not active, is complete, and the view has such an overlay. A nested handler uses presses to
 * toggle a magnifying glass and otherwise forwards to another handler.
 */
package com.syrobex.viewer.magglass;

import MelvaVo.Icons;
import MelvaVo.ViewerCursors;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.MouseHandler.StackingMouseHandler;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

import javax.swing.ImageIcon;

public class MagGlassMouseHandler extends ImageViewMouseMotionHandler {

    /**
     * Set when a press lands on the glass's resize corner.
     */
    private static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

    private StackingMouseHandler stackingHandler;
    /**
     * Set by each press that reaches the usable-glass checks: true when the press lands inside the
     * glass, so drags in that gesture go to the stacking handler.
     */
    private boolean stacking = false;

    public MagGlassMouseHandler(AbstractMainframe mainFrame) {
        stackingHandler = new StackingMouseHandler(mainFrame);
    }

    @Override
    public void onPress(ImageView view, Point2D pt)
    {
        // Returning early here also keeps getState from returning null in the code below.
        if (!isMagGlassActive(view)) {
            return;
        }
        if (isPointInMagGlass(view, pt))
        {
            stacking = true;
            stackingHandler.onPress(view, pt);
        } else {
            stacking = false;
            // A press on the resize corner shows the resize cursor; any other press outside the
            // glass sets a blank cursor.
            final Cursor cursor = getState(view).hitsResizeCorner(pt) ? RESIZE_CURSOR : ViewerCursors.BLANK_CURSOR;
            view.getViewingArea().setCursor(cursor);
            getState(view).setActive(true);
            getState(view).onMousePressed(pt);
        }
    }

    private boolean isPointInMagGlass(ImageView view, Point2D pt) {
        return getState(view).containsPoint(pt);
    }

    @Override
    public void onRelease(ImageView view, Point2D pt)
    {
        if (!isMagGlassActive(view)) {
            return;
        }
        // A release goes to the stacking handler only if the gesture began inside the glass and
        // also ends inside it. Any other release deactivates the glass and restores the tool
        // cursor. A stacking gesture that ends outside leaves stacking true until the next press.
        if (stacking && isPointInMagGlass(view, pt)) {
            stacking = false;
            stackingHandler.onRelease(view, pt);
        } else {
            getState(view).setActive(false);
            view.getViewingArea().setCursor(getCursor());
            view.repaint();
        }
    }

    @Override
    public void onWheel(ImageView view, MouseWheelEvent evt)
    {
        if (!isMagGlassActive(view)) {
            return;
        }
        // The wheel zooms only an active glass under the pointer: a negative rotation passes true
        // and a positive one false. Every other wheel event goes to the stacking handler.
        if (getState(view).isActive()
            && getState(view).getBounds().contains(evt.getPoint())) {
            getState(view).adjustZoom(evt.getWheelRotation() < 0);
            view.repaint();
        } else {
            stackingHandler.onWheel(view, evt);
        }
    }

    @Override
    public void onDrag(ImageView view, Point2D current, Point2D previous)
    {
        if (!isMagGlassActive(view)) {
            return;
        }
        if (stacking) {
            stackingHandler.onDrag(view, current, previous);
        } else {
            // Dragging outside the view deactivates the glass. The coordinates are cut to int for
            // the test, so x = 10.7 is checked as 10.
            if (!view.contains((int)current.getX(), (int)current.getY())) {
                getState(view).setActive(false);
                view.repaint();
            } else {
                getState(view).onMouseDragged(current);
            }
        }
    }

    private static boolean isMagGlassActive(ImageView view) {
        // The terms are checked left to right, so a null view never reaches getDataset, and the
        // overlay lookup runs only when the dataset checks pass.
        return view != null && !view.getDataset().isActive() && view.getDataset().isComplete()
                && getState(view) != null;
    }

    private static boolean isZoomedIn(ImageView view) {
        // False whenever the glass is unusable, so the right-click handler then forwards the press
        // to its delegate.
        return isMagGlassActive(view) ? getState(view).isActiveAndNotVisible() : false;
    }

    @Override
    public boolean consumesEvents()
    {
        return true;
    }

    @Override
    public Cursor getCursor()
    {
        return ViewerCursors.MAG_GLASS_CURSOR;
    }

    @Override
    public ImageIcon getIcon()
    {
        return Icons.loadScaledIcon("magGlass.png", 18, 18);
    }

    @Override
    public Cursor getCursorAt(ImageView view, Point pt)
    {
        Cursor cursor;
        // The corners are tested before the interior, so a point that hits a corner and also lies
        // in the glass gets the corner's cursor.
        if (!isMagGlassActive(view)) {
            cursor = getCursor();
        } else if (getState(view).hitsResizeCorner(pt)) {
            cursor = RESIZE_CURSOR;
        } else if (getState(view).hitsCloseCorner(pt)) {
            cursor = Cursor.getDefaultCursor();
        } else if (isPointInMagGlass(view, pt)) {
            cursor = stackingHandler.getCursor();
        } else {
            cursor = getCursor();
        }
        return cursor;
    }

    private static MagnifierGlass getState(ImageView view) {
        // Not cached: each call reads the view's current overlays, so added or removed overlays
        // take effect at once.
        MagGlassOverlay overlay = findOverlay(view);
        return overlay == null ? null : overlay.getMagnifierGlass();
    }

    static MagGlassOverlay findOverlay(ImageView view) {
        if (view == null) {
            return null;
        }
        // Only the first overlay of this type is used; any others are ignored.
        List<MagGlassOverlay> list = view.getElementsOfType(MagGlassOverlay.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void resetMagGlass(ImageView view)
    {
        // Unlike the event methods, this skips the dataset checks and only needs an overlay to be
        // present.
        MagnifierGlass glass = getState(view);
        if (glass != null) {
            glass.reset();
        }
    }

    /**
     * Returns true only when the glass is usable and active and has been toggled. The right-click
     * handler uses the result to decide whether to forward the matching release.
     */
    public static boolean toggleMagGlass(ImageView view)
    {
        if (!isMagGlassActive(view)) {
            return false;
        }
        if (getState(view).isActive()) {
            getState(view).toggle();
            return true;
        }
        return false;
    }

    /**
     * For use in MagGlassRightClickHandler only.
     */
    static boolean isMagnifying(ImageView view) {
        return isZoomedIn(view);
    }

    /**
     * Right-click handler that toggles the glass while it is magnifying, and otherwise forwards to
     * a delegate. The delegate is the one given, or the main frame's WINDOW-LEVEL handler when
     * none is given.
     */
    public static class MagGlassRightClickHandler extends ImageViewMouseMotionHandler {

        private final ImageViewMouseMotionHandler delegate;
        /**
         * True when the last press toggled the glass, so the matching release is not forwarded.
         */
        private boolean consumed = false;

        public MagGlassRightClickHandler(AbstractMainframe mainFrame, Optional<ImageViewMouseMotionHandler> optionalDelegate) {
            if (optionalDelegate.isPresent())
            {
                this.delegate = optionalDelegate.get();
            } else {
                this.delegate = mainFrame.getMouseMotionHandler().getHandler("WINDOW-LEVEL");
            }
        }

        @Override
        public void onPress(ImageView view, Point2D pt)
        {
            // Reset on every press, so a release swallowed in an earlier gesture has no effect on
            // this one.
            consumed = false;
            if (MagGlassMouseHandler.isMagnifying(view)) {
                consumed = MagGlassMouseHandler.toggleMagGlass(view);
            } else {
                delegate.onPress(view, pt);
            }
        }

        @Override
        public void onRelease(ImageView view, Point2D pt)
        {
            if (!consumed) {
                delegate.onRelease(view, pt);
            }
        }

        @Override
        public void onDrag(ImageView view, Point2D pt1, Point2D pt2)
        {
            // Drags are forwarded even when the press toggled the glass.
            delegate.onDrag(view, pt1, pt2);
        }

        @Override
        public Cursor getCursor()
        {
            return delegate.getCursor();
        }

        @Override
        public ImageIcon getIcon()
        {
            return delegate.getIcon();
        }
    }
}
