/*
 * Turns mouse gestures on an image view into measurement-tool edits, and hands any gesture it does
 * not claim to a delegate controller. The press decides who owns the gesture: it adds a point to
 * an unfinished tool, selects an existing tool near the pointer, or prepares a new tool. The
 * pressHandled flag then routes the matching move and release events either here or to the
 * delegate. Annotation tools are created on the press itself, while other new tools wait in
 * pendingTool until the pointer travels more than dragThreshold screen pixels. Screen points are
 * mapped to world coordinates through the view's slice display, and repaints are limited to the
 * bounds that changed.
 */
package Viewer.MouseHandler;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MarkupType;
import MelvaVo.Messages;
import MelvaVo.ViewerCursors;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.MeasurementTools.ControlPointBinding;
import Viewer.Imaging.MeasurementTools.MeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;
import Viewer.Imaging.MeasurementTools.ToolContextImpl;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Markup.Markup;
import Viewer.Session.ImageViewHolder;
import Viewer.Session.MeasurementState;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.magglass.MagGlassOverlay;
import com.syrobex.viewer.magglass.MagnifierGlass;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Handles mouse interactions for the measurement tools
 * 
 */
public class MeasurementMouseBinding extends ViewerMouseController {

    /**
     * Context names whose tools are added on the press itself, unless an existing tool near the
     * point gets selected, instead of waiting for a drag.
     */
    private static final Set<String> annotationTypes = CollectionUtilities.finalSet(new String[]{"TEXT-ANNOTATION",
            "SERIES-TEXT-ANNOTATION", "SPINE-LABELING-ANNOTATION"});
    /**
     * Upper bound on the combined control-point count of all tools in a view, checked before each
     * new tool is added.
     */
    private static final int maxMeasurements = 10;
    /**
     * Distance in screen pixels that the pointer must strictly exceed from the press point before
     * the gesture counts as a drag; a distance of exactly 7 is not enough.
     */
    @VisibleForTesting
    public static final int dragThreshold = 7;
    private Cursor currentCursor = null;
    private MarkupType context = null;
    private MeasurementToolFactory toolManager = null;
    /**
     * Set on each press; true means this binding owns the gesture, so the following move and
     * release events are processed here rather than by the delegate.
     */
    private boolean pressHandled = false;
    private static final Cursor TRANSPARENT_CURSOR = ViewerCursors.TRANSPARENT_CURSOR;
    /**
     * Becomes true once onMouseMoved sees the pointer beyond dragThreshold, and is reset on each
     * press.
     */
    private boolean hasDragged = false;
    /**
     * True when the press added a point that left the selected tool text-attached; onMouseMoved
     * then stops moving points until the release clears it.
     */
    private boolean toolCreated = false;
    /**
     * Press location in screen coordinates, so that later points can be compared with it in a
     * single frame.
     */
    private Point pressPoint;
    /**
     * Context of a non-annotation tool that is waiting for a drag; addTool consumes it, while the
     * release or a long onMouseDragged movement discards it.
     */
    private MeasurementContext pendingTool;
    private final EventBus eventBus;
    /**
     * True when addTool produced a tool during this gesture; the release uses it to decide whether
     * to advance the selection, then resets it.
     */
    private boolean toolSelected = false;

    private final ViewerMouseController delegate;

    public MeasurementMouseBinding(EventBus eventBus, ViewerMouseController delegate) {
        this.eventBus = eventBus;
        // Until setContext supplies a tool-specific handler, the primary handler does nothing.
        setPrimaryHandler(new ImageViewMouseMotionHandler.EmptyImageViewMouseMotionHandler());
        this.delegate = delegate;
    }

    /** Sets the context type for this binding */
    public void setContext(MarkupType tool) {
        context = tool;
        toolManager = tool.getTool();
        // Primary-button behaviour comes from the markup type, while the default handler is
        // borrowed from the delegate.
        setPrimaryHandler(tool.createMouseHandler());
        setDefaultHandler(delegate.getDefaultHandler());
    }

    @Override
    public ImageViewMouseMotionHandler getSecondaryHandler() {
        // Secondary and tertiary button handling is left entirely to the delegate.
        return delegate.getSecondaryHandler();
    }

    @Override
    public ImageViewMouseMotionHandler getTertiaryHandler() {
        return delegate.getTertiaryHandler();
    }

    /** Reports true if the active measurement tool for this binding equals the given type */
    public boolean isContextOf(MarkupType tool) {
        return context == tool;
    }

    /**
     * Repaints the view's measurement tools and restores their selection; handlePress calls it
     * when a non-left button is pressed.
     */
    public void releaseView(ImageView view) {
        getMeasurements(view).repaintAndReselect(view);
    }

    @Override
    public void onMousePressed(ImageView view, int button, int modifiers, Point point) {
        pendingTool = null;
        hasDragged = false;
        // The press point is recorded before handlePress runs, because every later move in the
        // gesture measures its drag distance against it.
        pressPoint = toScreenPoint(view, point);
        pressHandled = handlePress(view, button, modifiers, point);
        if (!pressHandled) {
            delegate.onMousePressed(view, button, modifiers, point);
        }
    }

    private static Point toScreenPoint(ImageView view, Point point) {
        Point result = new Point(point);
        SwingUtilities.convertPointToScreen(result, view);
        return result;
    }

    /**
     * Returns true when the press is consumed here. The order of checks matters: an invalid image
     * swallows the press with only a cursor update, and a non-left button or a press outside the
     * markup canvas's view falls through to the delegate. Only after those checks is the point
     * mapped to world space and matched against tools.
     */
    private boolean handlePress(ImageView view, int button, int modifiers, Point point) {

        // Prevent mouse actions on invalid images
        if (!view.getSliceDisplay().hasValidImage()) {
            updateCursor(GuiUtilities.isControlModifierDown(modifiers), view);
            return true;
        }
        MeasurementToolSet manager = getMeasurements(view);
        // Repaints the first series view in the viewing area whose tool set has an active current
        // tool, then stops.
        activateToolInViews(view);

        // Check that this is an event we want to handle
        if (button != 1) {
            releaseView(view);
            manager.clearSelection();
            return false;
        }

        // Ignore presses when the markup canvas lies in another view
        if (!isTopmostView(view)) {
            return false;
        }

        // Prepare to accept the measurement
        Coordinate4D position = toCoordinate(view, point);
        // An unfinished tool takes precedence: the press adds its next point, and if that leaves
        // the selected tool text-attached, toolCreated blocks point dragging until the release.
        if (manager.isCurrentIncomplete()) {
            if (applyPoint(manager, position)) {
                toolCreated = true;
            }
        } else if (manager.findNearestTool(position) != null) {
            // Clicked on an existing tool
            manager.selectNear(position);
        } else {
            // The context is built before the magnifier check; a press on a visible magnifier
            // glass only repaints and leaves the press to the delegate.
            MeasurementContext context = createMeasurement(position, view);
            if (isOverMagnifier(view, point)) {
                // Pressed on the magnifier glass
                view.repaint();
                return false;
            }
            // Annotation types are added on the press unless an existing tool near the point can
            // be selected; other types are deferred until the pointer moves beyond dragThreshold.
            if (annotationTypes.contains(this.context.getName())) {
                if (!manager.selectNear(position)) {
                    addTool(view, manager, context);
                }
            } else {
                pendingTool = context;
            }
        }

        if (manager.isCurrentMovable()) {
            setCursor(view, TRANSPARENT_CURSOR);
        }
        applyModifiers(view, modifiers);
        updateCursor(GuiUtilities.isControlModifierDown(modifiers), view);
        view.repaint();
        return true;
    }

    /**
     * Clears pendingTool first so that a deferred tool is created at most once per gesture. The
     * tool type value serves as a point count for the limit: with 8 points already in the view and
     * a count of 3, 8 + 3 = 11 exceeds 10, so the selection is cleared and a warning shown
     * instead.
     */
    private void addTool(ImageView view, MeasurementToolSet manager, MeasurementContext context) {
        pendingTool = null;
        int count = toolManager.getToolType(context);
        if (exceedsToolLimit(manager, count)) {
            manager.clearSelection();
            showWarning(view, Messages.getString("MeasurementMouseBinding.TooMeasurementTools.Dialog.Title"));
            view.repaint();
            return;
        }
        MeasurementTool tool = toolManager.createTool(context);
        toolSelected = tool != null;
        // Only a tool that the set actually accepts is announced on the event bus and repainted as
        // selected.
        if (tool != null && manager.addTool(tool)) {
            publish(new ImageViewHolder(view));
            manager.repaintSelected(view, true);
        }
        if (manager.isCurrentMovable()) {
            setCursor(view, TRANSPARENT_CURSOR);
        }
        view.repaint();
    }

    private void publish(Object event) {
        eventBus.publish(event);
    }

    /**
     * Checks only the first magnifier overlay, and only when the glass has a magnified renderer,
     * is active and is not waiting to be shown. The overlay bounds are tested against the point in
     * view coordinates.
     */
    private static boolean isOverMagnifier(ImageView view, Point2D point) {
        List<MagGlassOverlay> elementsOfType = view.getElementsOfType(MagGlassOverlay.class);
        if (!elementsOfType.isEmpty()) {
            MagGlassOverlay magnifier = elementsOfType.get(0);
            MagnifierGlass glass = magnifier.getMagnifierGlass();
            SliceRenderer sliceRenderer = glass.getMagnifiedView();
            // Shown means active and not waiting to be shown.
            if (sliceRenderer != null && glass.isActive() && !glass.isActiveAndNotVisible()) {
                Graphics2D g2 = (Graphics2D) view.getGraphics();
                return magnifier.getOverlayBounds(g2, sliceRenderer.getScreenMapper())
                        .contains(point);
            }
        }
        return false;
    }

    /**
     * Bundles the current dataset, resolved image id, world position, session markup and display
     * parameters for the tool factory.
     */
    private static MeasurementContext createMeasurement(Coordinate4D point, ImageView view) {
        SliceRenderer sliceDisplay = view.getSliceDisplay();
        return new ToolContextImpl(sliceDisplay.getCurrentImageDataset(), sliceDisplay.getCurrentResolvedImageId(), point,
                getMarkup(view), view.getDisplayParameters());
    }

    private static Markup getMarkup(ImageView view) {
        return view.getMainframe().getViewerSession().getMarkup();
    }

    // Reports true if there is no markup canvas or the canvas lies within the given view
    private static boolean isTopmostView(ImageView view) {
        Markup markup = getMarkup(view);
        if (markup == null) {
            return true;
        }
        Component markupCanvas = markup.getComponent();
        Component topmostView = GuiUtilities.getAncestorOfClass(markupCanvas, ImageView.class);
        // A canvas with no ImageView ancestor is not tied to any view, so the press is accepted.
        if (topmostView == null) {
            return true;
        }
        return topmostView == view;
    }

    private static boolean exceedsToolLimit(MeasurementToolSet manager, int count) {
        // Strictly greater: reaching exactly maxMeasurements points is still allowed.
        return manager.getTotalPointCount() + count > maxMeasurements;
    }

    @Override
    public void onMouseReleased(ImageView view, int button, int modifiers, Point point) {
        // toolCreated is cleared first so that the next gesture starts with point dragging
        // enabled.
        toolCreated = false;
        if (pressHandled) {
            // The release point is first adjusted by the selected tool, when there is one, and
            // then mapped to world space.
            Coordinate4D pos = toCoordinate(view, beginDragAt(view, point));
            MeasurementToolSet manager = getMeasurements(view);
            // A tool still pending here means the pointer never moved far enough, so the click
            // instead selects a tool near the point or clears the selection.
            if (pendingTool != null) {
                if (!manager.selectNear(pos)) {
                    manager.clearSelection();
                }
                pendingTool = null;
            }
            // A drag on an unfinished tool places its next point at the release position. A view
            // that is not first in its series is only logged as a warning, and the point is still
            // added.
            if (manager.isCurrentIncomplete() && hasDragged) {
                if (!ViewingAreaUtils.isFirstInSeries(view.getViewingArea())) {
                    Log.warning("Adding tool on prohibited " + view);
                } else {
                    Log.trace("Adding tool on " + view);
                }
                applyPoint(manager, pos);
            }
            MeasurementTool tool = manager.getSelected();
            // Once the current tool is complete, the cursor is refreshed and any in-progress
            // placement and rotation are ended; onRelease runs only after a real drag.
            if (!manager.isCurrentIncomplete()) {
                updateToolCursor(view, pos, manager, true);
                manager.cancelCurrent();
                manager.endCurrentRotation();
                if (hasDragged && tool != null) {
                    tool.onRelease();
                }
                view.repaint();
            }
            // Only for a tool created during this gesture, the selection may advance to the next
            // tool, depending on the control key.
            if (tool != null && toolSelected) {
                if (tool.allowsSelection(GuiUtilities.isControlModifierDown(modifiers))) {
                    manager.selectNext();
                }
                tool.isWorldBased();
            }
            // The resulting selection, possibly null, is published for every handled release.
            publish(new MeasurementState(view, manager.getSelected()));
        } else {
            delegate.onMouseReleased(view, button, modifiers, point);
        }
        toolSelected = false;
    }

    @Override
    public void onMouseDragged(ImageView view, Point point, Point delta) {
        Coordinate4D pos = toCoordinate(view, point);
        MeasurementToolSet manager = getMeasurements(view);
        Point screenPoint = toScreenPoint(view, point);
        // Moving beyond dragThreshold here drops a pending tool without creating it.
        if (pressPoint != null && screenPoint.distance(pressPoint) > dragThreshold) {
            if (pendingTool != null) {
                pendingTool = null;
            }
        }

        MeasurementTool tool = manager.getSelected();
        // A selected tool that is not attached to text follows the pointer; otherwise the event
        // only updates the cursor and hover focus.
        if (tool != null && !tool.isTextAttached()) {
            updateTool(view, pos);
        } else {
            Rectangle dirty = null;
            notifyPointerMoved(view, point);
            updateToolCursor(view, pos, manager, !view.getCursor().equals(getDefaultCursor()));
            // Determine if any tool is "focused"
            ControlPointBinding nearest = manager.findNearestTool(pos);
            Graphics2D g2 = (Graphics2D) view.getGraphics();
            // unfocus focused tool items
            for (MeasurementTool toolTmp : manager.getCompletedTools()) {
                boolean wasFocused = toolTmp.isFocused();
                toolTmp.setFocused(false);
                dirty = accumulateRepaint(view, dirty, g2, toolTmp, wasFocused);
            }
            // Every completed tool loses focus first and the nearest one is then refocused, so at
            // most one of them ends up focused. The dirty area covers the previously focused tools
            // and the new one.
            if (nearest != null) {
                nearest.getTool().setFocused(true);
                dirty = accumulateRepaint(view, dirty, g2, nearest.getTool(), true);
            }
            if (dirty != null) {
                view.repaint(dirty);
            }
        }
    }

    /**
     * Adds a tool's drawn bounds and its overlay label bounds to the dirty rectangle, but only
     * when the flag is set; a null dirty rectangle means there is nothing to repaint yet.
     */
    private static Rectangle accumulateRepaint(ImageView view, Rectangle dirty, Graphics2D g2, MeasurementTool toolTmp,
            boolean wasFocused) {
        if (wasFocused) {
            SliceRenderer sliceDisplay = view.getSliceDisplay();
            dirty = unionRect(dirty, toolTmp.getBounds(g2, sliceDisplay.getScreenMapper()));
            Rectangle r = view.getOverlay().getMeasurementBounds(g2, toolTmp);
            if (r != null) {
                dirty = unionRect(dirty, r);
            }

        }
        return dirty;
    }

    /**
     * Treats a null dirty rectangle as empty; Rectangle.union returns a new rectangle.
     */
    private static Rectangle unionRect(Rectangle dirty, Rectangle r) {
        if (dirty == null) {
            return r;
        }
        return dirty.union(r);
    }

    @Override
    public void onMouseMoved(ImageView view, int button, int modifiers, Point point, Point delta) {
        // A press must have been recorded before any move reaches this binding; otherwise this
        // throws NullPointerException.
        Objects.requireNonNull(pressPoint);

        Point screenPoint = toScreenPoint(view, point);
        // Drag detection latches. For example, a press at (100,100) and a pointer at (105,105)
        // give a distance of about 7.07, which is more than 7, and hasDragged then stays true
        // until the next press.
        if (!hasDragged) {
            double distance = screenPoint.distance(pressPoint);
            if (distance > dragThreshold) {
                hasDragged = true;
            }
        }
        // The deferred tool is created on the first move past the threshold; addTool clears
        // pendingTool, so this happens only once.
        if (hasDragged && pendingTool != null) {
            addTool(view, getMeasurements(view), pendingTool);
        }
        if (pressHandled) {

            // Only the left button moves points, and not after the press completed a text-attached
            // tool.
            if (button != 1) {
                return;
            }
            if (toolCreated) {
                return;
            }
            updateTool(view, toCoordinate(view, beginDragAt(view, point)));
            applyModifiers(view, modifiers);
        } else {
            delegate.onMouseMoved(view, button, modifiers, point, delta);
        }
    }

    @Override
    public boolean hasHandler(int button) {
        return super.hasHandler(button) || delegate.hasHandler(button);
    }

    /**
     * Moves the selected tool's active point and repaints the union of its bounds before and after
     * the move, so both the old and new positions are redrawn, along with the overlay label area.
     * When the new bounds are null, the old bounds are repainted alone.
     */
    private static void updateTool(ImageView view, Coordinate4D pos) {
        MeasurementToolSet manager = getMeasurements(view);
        if (manager.getSelected() == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) view.getGraphics();
        Rectangle beforeBounds = manager.getBounds(g2);
        manager.movePoint(pos);
        Rectangle afterBounds = manager.getBounds(g2);

        // repaint both the old and new boundaries of the measurement tool
        view.getOverlay().updateFont(g2, true);
        Rectangle overlayRect = view.getOverlay().getMeasurementBounds(g2, manager.getSelected());
        if (afterBounds == null) {
            afterBounds = beforeBounds;
        } else {
            if (beforeBounds != null) {
                afterBounds.add(beforeBounds);
            }
        }
        if (afterBounds != null) {
            view.repaint(afterBounds);
        }
        if (overlayRect != null) {
            view.repaint(overlayRect);
        }
    }

    /**
     * Shows the tool's own cursor for the control point under the pointer only when that point
     * belongs to the selected tool; every other case restores the default cursor. The flag forces
     * the cursor to be set even if it matches currentCursor.
     */
    private void updateToolCursor(ImageView view, Coordinate4D pos, MeasurementToolSet manager, boolean isDefaultCursor) {
        ControlPointBinding nearest = manager.findNearestTool(pos);
        if (nearest != null && manager.getSelected() == nearest.getTool()) {
            SliceViewContext screenMapper = view.getSliceDisplay().getScreenMapper();
            Cursor cursor = nearest.getTool().getCursor(nearest.getControlPointId(), pos, screenMapper);
            if (isDefaultCursor || cursor != currentCursor) {
                setCursor(view, cursor);
            }
            return;
        }
        setCursor(view, getDefaultCursor());
    }

    private static Coordinate4D toCoordinate(ImageView view, Point2D point) {
        return getSliceDisplay(view).screenToWorld(point);
    }

    private static MeasurementToolSet getMeasurements(ImageView view) {
        return view.getMeasurementTools();
    }

    private static boolean activateToolInViews(ImageView view) {
        for (SeriesView it : view.getViewingArea().getViewingArea().getSeriesViews()) {
            MeasurementToolSet manager = it.getCurrentImageView().getMeasurementTools();
            if (manager.isCurrentActive()) {
                manager.repaintView(it.getCurrentImageView());
                return true;
            }
        }
        return false;
    }

    private static AbstractMainframe getDialogManager(ImageView view) {
        return view.getViewingArea()
                .getViewingArea()
                .getMainFrame();
    }

    private static void showWarning(ImageView view, String message) {
        getDialogManager(view).showMessage(message, Messages.getString("MeasurementMouseBinding.Warning.Dialog.Title"));
    }

    /**
     * Adds the point to the current tool and returns true only when the selected tool is then
     * text-attached.
     */
    private static boolean applyPoint(MeasurementToolSet measurements, Coordinate4D canvas_pos) {
        measurements.addPoint(canvas_pos);
        MeasurementTool measurementTool = measurements.getSelected();
        return measurementTool != null && measurementTool.isTextAttached();
    }

    private static void applyModifiers(ImageView view, int modifiers) {
        MeasurementTool tool = getMeasurements(view).getSelected();
        if (tool == null) {
            return;
        }
        if (GuiUtilities.isControlModifierDown(modifiers)) {
            tool.isClosed();
        } else {
            tool.isWorldBased();
        }
        if (GuiUtilities.isShiftModifierDown(modifiers)) {
            tool.isDisplayLocked();
        } else {
            tool.isScaleDependent();
        }
    }

    /**
     * Lets the selected tool adjust the raw view point; with no selection, the point is used
     * unchanged.
     */
    private static Point beginDragAt(ImageView view, Point point) {
        MeasurementTool tool = getMeasurements(view).getSelected();
        return tool == null ? point : tool.adjustPoint(view, point);
    }

}
