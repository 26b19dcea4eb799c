/*
 * Receives mouse events from the viewing area's panel, finds the deepest ImageView under the
 * relevant point, converts the event into that view's coordinates and publishes it as a session
 * event on the view's mainframe event bus. A press records its point per button, and drag and
 * release look the view up from that recorded point, so a gesture stays with the view it started
 * in. activeView tracks the view under the pointer: on a change, the old view gets a raw event and
 * loses its hover highlight, and the new view gets a click event. dragOrigin holds the last seen
 * point for per-event deltas.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Session.DragEvent;
import Viewer.Session.ImageViewMouseButtonEvent;
import Viewer.Session.ImageViewMouseClickEvent;
import Viewer.Session.ImageViewMouseDragEvent;
import Viewer.Session.ImageViewMouseEvent;
import Viewer.Session.ImageViewMousePointEvent;
import Viewer.Session.ImageViewRawMouseEvent;
import Viewer.Session.MousePressEvent;
import Viewer.Session.MouseReleaseEvent;
import Viewer.Session.MouseWheelViewEvent;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * Routes mouse events of the viewing area to the image view under the pointer and publishes them as session events.
 */
public class MouseInteractionHandler implements ViewerMouseListener {

    private final ViewingArea viewingArea;
    private Point dragOrigin;
    /**
     * Press location per button in panel coordinates, indexed by button number minus one.
     */
    private final Point[] buttonPoints;
    private ImageView activeView;
    /**
     * Time of the last press; it is reset to 0 on release, so a release without a fresh press
     * never counts as a quick click.
     */
    private long lastPressTime = 0;

    public MouseInteractionHandler(ViewingArea viewingArea) {
        this.viewingArea = viewingArea;
        // Sized by the number of buttons the platform reports.
        buttonPoints = new Point[MouseInfo.getNumberOfButtons()];
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        updateViewUnderMouse(event);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        updateViewUnderMouse(event);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // hold the button at the press location in the viewingArea frame so we have
        // the correct coordinates to select a view when redirecting the release event
        dragOrigin = new Point(event.getPoint());
        lastPressTime = event.getWhen();
        recordButtonPoint(event);

        Optional<MouseEvent> conversionResult = convertEventToView(event);
        if (!conversionResult.isPresent()) {
            return;
        }
        MouseEvent convertedEvent = conversionResult.get();
        publishEvent(new MousePressEvent((ImageView) convertedEvent.getSource(),
                convertedEvent.getButton(), convertedEvent.getModifiers(), convertedEvent.getPoint()));

        // Suppression stays on from the press until the matching release turns it off.
        viewingArea.setSuppressed(true);
        viewingArea.getMainFrame().fireEvent(new ComponentSourceEvent(convertedEvent.getComponent()));
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        Optional<MouseEvent> conversionResult = convertEventToView(event);
        if (!conversionResult.isPresent()) {
            return;
        }
        MouseEvent convertedEvent = conversionResult.get();
        fireClickEvent((ImageView) convertedEvent.getSource(), convertedEvent.getClickCount(), convertedEvent.getButton(),
                convertedEvent.getPoint(), GuiUtilities.noButtonDownSetInModifiersEx(convertedEvent));
    }

    @Override
    public void mouseReleased(MouseEvent event) {

        // Uses the press point of the released button, not the release position, to choose the
        // view.
        Optional<ImageView> releaseView = findImageViewAt(getButtonPoint(event));
        if (!releaseView.isPresent()) {
            return;
        }
        updateActiveView(event, releaseView.get());
        viewingArea.setSuppressed(false);

        MouseEvent convertedEvent = SwingUtilities.convertMouseEvent(viewingArea.getPanel(), event, releaseView.get());

        publishEvent(new MouseReleaseEvent(releaseView.get(), convertedEvent.getButton(), convertedEvent.getModifiers(),
                convertedEvent.getPoint()));

        // On Linux, extra buttons released shortly after the press are published as clicks
        if (PlatformUtilities.isLinux() && event.getButton() > 3) {
            // 500 ms window: a press at time 1000 and a release at 1400 give 400, below 500, so a
            // click is published; a release at 1600 publishes none.
            if ((event.getWhen() - lastPressTime) < 500) {
                fireClickEvent(releaseView.get(), convertedEvent.getClickCount(), convertedEvent.getButton(),
                        convertedEvent.getPoint(), true);
            }
        }
        lastPressTime = 0;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // As with the release, the view is chosen from the button's press point, so the drag keeps
        // going to the view where it began.
        Optional<ImageView> dragImageView = findImageViewAt(getButtonPoint(event));
        if (!dragImageView.isPresent()) {
            return;
        }
        MouseEvent convertedEvent = SwingUtilities.convertMouseEvent(viewingArea.getPanel(), event, dragImageView.get());
        int button = GuiUtilities.getButton(convertedEvent);

        // The delta is computed from the raw panel-coordinate point, not from the converted one.
        publishEvent(new ImageViewMouseDragEvent(dragImageView.get(), button, convertedEvent.getModifiers(),
                convertedEvent.getPoint(), computeDragDelta(event.getPoint())));
    }

    @Override
    public void mouseMoved(MouseEvent event) {

        Optional<MouseEvent> conversionResult = convertEventToView(event);
        if (!conversionResult.isPresent()) {
            return;
        }
        MouseEvent convertedEvent = conversionResult.get();
        // Moves are published as DragEvent, with a delta from the last seen point.
        publishEvent(new DragEvent((ImageView) convertedEvent.getSource(), convertedEvent.getPoint(),
                computeDragDelta(event.getPoint())));
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Wheel events go to the active view, which stays the last view under the pointer when the
        // pointer is over no view; with no active view at all, they are dropped.
        updateViewUnderMouse(event);
        if (activeView == null) {
            return;
        }
        MouseEvent convertedEvent = SwingUtilities.convertMouseEvent(viewingArea.getPanel(), event, activeView);
        publishEvent(new MouseWheelViewEvent(activeView, (MouseWheelEvent) convertedEvent));
    }

    /**
     * Events without a button leave the table unchanged.
     */
    private void recordButtonPoint(MouseEvent event) {
        int button = GuiUtilities.getButton(event);
        if (MouseEvent.NOBUTTON == button) {
            return;
        }
        buttonPoints[button - 1] = new Point(event.getPoint());
    }

    /**
     * Falls back to the event's own point when there is no button or no press was recorded for it.
     */
    private Point getButtonPoint(MouseEvent event) {
        int button = GuiUtilities.getButton(event);
        if (MouseEvent.NOBUTTON == button) {
            return event.getPoint();
        }
        Point result = buttonPoints[button - 1];
        if (result == null) {
            return event.getPoint();
        }
        return result;
    }
    /**
     * In a detached viewing area, activeView is reset first, so every call counts as a change and
     * fires the click event again. A change means a different grid index or image index; the
     * previous view then receives the raw event, converted to its own coordinates, before the new
     * view becomes active.
     */
    private void updateActiveView(MouseEvent event, ImageView view) {
        if (hasActiveViewMode()) {
            activeView = null;
        }

        if (isActiveViewChanged(view)) {
            if (activeView != null) {
                fireMouseEvent(activeView, SwingUtilities.convertMouseEvent(viewingArea.getPanel(), event, activeView));
            }
            fireButtonEvent(view, GuiUtilities.getButton(event));
            activeView = view;
        }
    }

    private void updateViewUnderMouse(MouseEvent event) {
        getViewUnderEvent(event).ifPresent(view -> updateActiveView(event, view));
    }

    private Optional<ImageView> getViewUnderEvent(MouseEvent event) {
        // Throws IllegalArgumentException when the event does not come from the viewing area's
        // panel.
        Preconditions.checkArgument(viewingArea.getPanel() == event.getSource());
        return findImageViewAt(event.getPoint());
    }

    private Optional<ImageView> findImageViewAt(Point point) {
        return GuiUtilities.getSpecificDeepestComponentAt(ImageView.class, viewingArea.getPanel(), point);
    }

    private Optional<MouseEvent> convertEventToView(MouseEvent event) {
        Optional<ImageView> view = getViewUnderEvent(event);
        if (!view.isPresent()) {
            return Optional.empty();
        }
        updateActiveView(event, view.get());
        MouseEvent convertedEvent = SwingUtilities.convertMouseEvent(viewingArea.getPanel(), event, view.get());

        return Optional.of(convertedEvent);
    }

    private boolean isActiveViewChanged(ImageView view) {
        return activeView == null
                || activeView.getViewingArea().getAbsoluteGridIndex() != view.getViewingArea().getAbsoluteGridIndex()
                || activeView.getImageIndex() != view.getImageIndex();
    }

    private boolean hasActiveViewMode() {
        return activeView != null && activeView.getViewingArea().isDetached();
    }

    /**
     * Returns the movement since the last seen point and stores the new point: an origin of
     * (10,10) and a new point of (13,8) give (3,-2). With no origin yet, the delta is (0,0).
     */
    private Point computeDragDelta(Point newPoint) {
        if (dragOrigin == null) {
            dragOrigin = new Point(newPoint);
        }
        Point delta = new Point(newPoint.x - dragOrigin.x, newPoint.y - dragOrigin.y);
        dragOrigin.setLocation(newPoint);
        return delta;
    }

    /**
     * Publishes a button event only for a single click with no button held, and a point event for
     * a double click; all other click counts are dropped.
     */
    private static void fireClickEvent(final ImageView view, int clickCount, int button, Point clickPoint,
            boolean noButtonDown) {
        if (clickCount == 1 && noButtonDown) {
            publishEvent(new ImageViewMouseButtonEvent(view, button, clickPoint));
        } else if (clickCount == 2) {
            publishEvent(new ImageViewMousePointEvent(view, button, clickPoint));
        }
    }

    private static void publishEvent(ImageViewMouseEvent evt) {
        evt.view.getMainframe().getEventBus().publish(evt);
    }

    private static final void fireButtonEvent(final ImageView view, final int button) {
        publishEvent(new ImageViewMouseClickEvent(view, button));
    }

    /**
     * Also clears the view's hovered overlay element and repaints only the area it occupied.
     */
    private static final void fireMouseEvent(final ImageView view, final MouseEvent convertedEvent) {
        publishEvent(new ImageViewRawMouseEvent(view, convertedEvent));
        Rectangle dirty = view.getOverlay().clearHoveredElement();
        if (dirty != null) {
            view.repaint(dirty.x, dirty.y, dirty.width, dirty.height);
        }
    }

}
