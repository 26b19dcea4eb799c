/*
 * Manages mouse input for one main frame as an actor that runs a state machine on the event
 * dispatch thread. It picks the tool the left drag runs and the handler that receives mouse
 * events, and it handles clicks, double-clicks, middle-button menus and measurement selection. The
 * constructor builds the handlers and seeds a subject with the stickiness preference, so each
 * distinct value sends the actor a RefreshEvent. It then installs the current tool through
 * applyCurrentTool before calling init(). The tool id comes from a supplier chosen by frame type,
 * and shortcut sets are swapped only when their modality matches the current set. The
 * package-level static methods give the state machine access to the private helpers.
 */
package Viewer.Session;

import MelvaVo.ModalityChoice;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingPieMenu;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.CobbAngleMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;
import Viewer.MouseHandler.DatasetNavigationMenu;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.MouseHandler.MeasurementMouseBinding;
import Viewer.MouseHandler.HandlerPair;
import Viewer.MouseHandler.MouseHandlerProvider;
import Viewer.MouseHandler.MouseHandlerTable;
import Viewer.MouseHandler.PopupMenuFactory;
import Viewer.MouseHandler.ViewerMouseController;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.ModalityShortcutRequest;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseButton;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcut;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutSet;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutsChanged;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutsResponse;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Util.ValueSource;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public class MouseBindingController extends EdtStateMachineActor implements MouseHandlerProvider {
    /**
     * Event ids passed to the event recorder: handleButtonClick uses the first three to separate
     * an executed action, an action that did not run, and a button with no click binding;
     * shouldIgnoreDoubleClick uses the fourth.
     */
    public static final String CLICK_EXECUTED_EVENT_ID = "1312e227-85ed-45a2-a845-ea2c5191fab4";

    public static final String CLICK_NOT_EXECUTED_EVENT_ID = "37e13c29-ab06-4ff9-b59b-f2e07689db0a";

    public static final String NO_CLICK_ACTION_EVENT_ID = "d1f39909-2ac1-45c9-96b0-c4b69733b92d";

    public static final String DOUBLE_CLICK_IGNORED_EVENT_ID = "5ac4c18a-c239-4e9f-9f39-2055f5a93b02";

    /**
     * Starts as the empty pair and is replaced by applyTool; the resolver lambda in
     * registerHandlers reads this field each time it runs, so it always resolves against the pair
     * installed most recently.
     */
    private HandlerPair toolHandler;

    /**
     * These fields are package-private, so other classes in Viewer.Session can read and write
     * them. In this class mouseShortcuts starts as an empty set and is replaced only through
     * applyShortcutChange.
     */
    MouseShortcutSet mouseShortcuts;
    ViewerMouseController activeHandler;
    /**
     * When present, overrides the shortcut-derived tool in both state suppliers and tells
     * registerShortcutHandlers that a tool is being forced.
     */
    Optional<String> forcedToolName = Optional.empty();
    /**
     * While present, CursorHandler shows this handler's cursor instead of the default handler's
     * cursor.
     */
    Optional<ImageViewMouseMotionHandler> draggingHandler = Optional.empty();
    String currentStateName = "DEFAULT";
    Point lastMousePoint;
    boolean dragActive;
    SessionRequest pendingMouseEvent;

    /**
     * Used as the shortcut set for frames that are not viewer frames; see handleViewActivated.
     */
    private final MouseShortcutSet defaultShortcuts;
    final ViewerMouseController defaultHandler;
    final MeasurementMouseBinding markupHandler;
    final ViewerMouseController buttonlessHandler;
    final SessionNavigator stickinessPolicy;
    final AbstractMainframe frame;
    final BehaviorSubject<String> stateSubject;
    private final Func0<String> stateSupplier;

    private static final String TOP_STATE = "top";

    private static final String DEFAULT_STATE = "DEFAULT";
    private static final String DEFAULT_IMAGE_STICKY_STATE = "DEFAULT_IMAGE_STICKY";
    private static final String DEFAULT_SERIES_STICKY_STATE = "DEFAULT_SERIES_STICKY";

    /**
     * getStickyStateName maps the stickiness preference onto one of the four markup sticky state
     * names below.
     */
    private static final String MARKUP_STATE = "MARKUP";
    private static final String MARKUP_STICKY_STATE = "MARKUP_STICKY";
    private static final String MARKUP_IMAGE_STICKY_STATE = "MARKUP_IMAGE_STICKY";
    private static final String MARKUP_SERIES_STICKY_STATE = "MARKUP_SERIES_STICKY";
    private static final String MARKUP_SINGLE_MEASUREMENT_STICKY_STATE = "MARKUP_SINGLE_MEASUREMENT_STICKY";
    private static final String MARKUP_ALWAYS_STICKY_STATE = "MARKUP_ALWAYS_STICKY";

    private static final String BUTTONLESS_DRAGGING_STATE = "BUTTONLESS_DRAGGING";

    public MouseBindingController(AbstractMainframe viewingFrame) {
        super("MouseBindingController_" + viewingFrame.getFrameType() + "_" + viewingFrame.getName(), viewingFrame.getEventBus(),
                MainActors.getDefaultEventRecorder());
        frame = viewingFrame;

        toolHandler = MouseHandlerTable.EMPTY_PAIR;
        defaultHandler = new ViewerMouseController();
        markupHandler = new MeasurementMouseBinding(viewingFrame.getEventBus(), defaultHandler);
        buttonlessHandler = createCursorHandler();
        defaultShortcuts = MouseShortcutSet.createDefaults();
        mouseShortcuts = MouseShortcutSet.createEmpty();
        stickinessPolicy = new SessionNavigator();
        // A BehaviorSubject replays its latest value to a new subscriber, so the subscription
        // below sends one RefreshEvent during construction. After that, distinctUntilChanged sends
        // another only when a different setting is pushed.
        stateSubject = BehaviorSubject.create(getStickinessSetting());
        stateSubject.distinctUntilChanged().subscribe(stickiness -> tell(new RefreshEvent()));
        // Must be assigned before applyCurrentTool runs, because that method calls the supplier
        // immediately; moving it later would leave the supplier null at that call.
        stateSupplier = createStateSupplier();

        applyCurrentTool();
        init();
    }

    protected AbstractStateMachine createStateMachine(String initialStateName) {
        return new MouseBindingStateMachine(this, initialStateName);
    }

    @Override
    public ViewerMouseController getMouseHandler() {
        return activeHandler;
    }

    public boolean isMarkupMode() {
        return getBehavior().isInState(MARKUP_STATE);
    }

    /**
     * Returns false when the button has no shortcut; otherwise the bound action id must equal the
     * given one exactly.
     */
    public boolean matchesBoundAction(String action, MouseButton button) {
        Optional<String> boundAction = mouseShortcuts.getShortcut(button).map(MouseShortcut::getActionId);

        return boundAction.isPresent() ? boundAction.get().equals(action) : false;
    }

    public void shutdown() {
        stop();
    }

    /**
     * Checked in this order. Any setting that is not one of the three known strings falls through
     * to MARKUP_ALWAYS_STICKY.
     */
    final String getStickyStateName() {
        if (isImageStickiness()) {
            return MARKUP_IMAGE_STICKY_STATE;
        } else if (isSeriesStickiness()) {
            return MARKUP_SERIES_STICKY_STATE;
        } else if (isSingleMeasurementStickiness()) {
            return MARKUP_SINGLE_MEASUREMENT_STICKY_STATE;
        } else {
            return MARKUP_ALWAYS_STICKY_STATE;
        }
    }

    private static void logToolSelection(String toolName, boolean triggeredByUser) {
        if (triggeredByUser) {
            DebugUtilities.printTrace("User selected tool : " + toolName);
        } else {
            DebugUtilities.printTrace("Tool was programmatically changed to : " + toolName);
        }
    }

    /**
     * Returns true when measurement is disabled. When it is enabled, the result is true only for a
     * Cobb angle tool whose result at index -1 is NaN; an absent tool or any other tool type gives
     * false. For example, an enabled Cobb angle tool returning 12.5 yields false.
     */
    private static boolean isMeasurementValid(MeasurementState event) {
        return !event.isMeasurementEnabled() || matchesMeasurement(event, createMeasurementFilter());
    }

    private static boolean matchesMeasurement(MeasurementState event, Function<MeasurementTool, Boolean> function) {
        return event.measurementTool.map(function).orElse(false);
    }

    private static Function<MeasurementTool, Boolean> createMeasurementFilter() {
        return (measurement) -> {
            if (!(measurement instanceof CobbAngleMeasurementTool)) {
                return false;
            }

            return Double.isNaN(measurement.getResultValue(-1));
        };
    }

    /**
     * Installs the tool's handler pair, registers the shortcut handlers against that pair, and
     * then resets the active handler to defaultHandler. The reset comes before activateTool so
     * that the status bar shows icons for this handler.
     */
    final void applyCurrentTool() {
        String toolId = this.stateSupplier.call();

        this.applyTool(toolId);
        this.registerHandlers();

        this.activeHandler = this.defaultHandler;

        this.activateTool(toolId);
    }

    /**
     * Re-registers shortcut handlers for the current shortcut set and tool without changing the
     * tool. It then refreshes the status bar icons for whichever handler is active and takes the
     * area cursor from the markup handler.
     */
    final void republishTools() {
        this.registerHandlers();
        this.frame.getStatusbar().updateMouseIcons(this.activeHandler);
        this.frame.getViewingArea().setCursor(this.markupHandler.getDefaultCursor());
    }

    /**
     * Returns false and keeps the current set when the modalities differ, so a set meant for
     * another modality never replaces this one.
     */
    private boolean applyShortcutChange(MouseShortcutsChanged shortcutChange) {
        if (!this.isSameModality(shortcutChange)) {
            return false;
        }

        this.mouseShortcuts = shortcutChange.shortcuts;
        return true;
    }

    private boolean isSameModality(MouseShortcutsChanged shortcutChange) {
        // A missing current set counts as a mismatch, so no change is accepted until a set exists.
        if (this.mouseShortcuts == null) {
            return false;
        }

        ModalityChoice modality = shortcutChange.shortcuts.getModality();
        return this.mouseShortcuts.getModality().equals(modality);
    }

    /**
     * Requests shortcuts for the clicked view first. The navigator then decides from the view, the
     * button and validity whether navigation happened, and the current tool's action is run again
     * only when it reports true.
     */
    private void handleBindingEvent(ImageViewMouseClickEvent event, boolean isValidEvent) {
        this.handleViewActivated(event.view);

        if (this.stickinessPolicy.handleNavigation(event.view, event.button, isValidEvent)) {
            this.dispatchCurrentState();
        }
    }

    /**
     * Looks up the shortcut bound to a plain click of the button, runs the frame action with that
     * id, and records one of the three click events.
     */
    private void handleButtonClick(ImageViewMouseButtonEvent event) {
        Optional<MouseShortcut> shortcut = this.mouseShortcuts.getShortcut(new MouseButton(event.button, ActionDescriptor.ClickBehavior.CLICK));
        EventRecorder eventRecorder = this.getEventRecorder();

        if (shortcut.isPresent()) {
            String action = shortcut.get().getActionId();
            Action boundAction = this.frame.findAction(action);
            // Synthetic key press so the bound action can be run through its key binding.
            KeyEvent virtualKeyEvent = new KeyEvent(event.view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
            // notifyAction returns false when the action is null or disabled, which also covers an
            // id the frame cannot find. Otherwise it calls actionPerformed with the synthetic
            // event and returns true.
            boolean actionExecuted = SwingUtilities.notifyAction(boundAction, null, virtualKeyEvent, event.view, 0);

            if (actionExecuted) {
                eventRecorder.info(CLICK_EXECUTED_EVENT_ID, "{1}] processing button click [{2}] and executing action [{3}].", new EmitterArgument[]{eventRecorder.newArgument("name", this.getName()), eventRecorder.newArgument("button", event.button), eventRecorder.newArgument("actionId", action)});
            } else {
                eventRecorder.info(CLICK_NOT_EXECUTED_EVENT_ID, "{1}] processing button click [{2}], action [{3}] not executed.", new EmitterArgument[]{eventRecorder.newArgument("name", this.getName()), eventRecorder.newArgument("button", event.button), eventRecorder.newArgument("actionId", action)});
            }
        } else {
            eventRecorder.info(NO_CLICK_ACTION_EVENT_ID, "{1}] no click action bound to button [{2}].", new EmitterArgument[]{eventRecorder.newArgument("name", this.getName()), eventRecorder.newArgument("button", event.button)});
        }

    }

    /**
     * These compare against exact preference strings; a value spelled or cased differently matches
     * none of them.
     */
    final boolean isImageStickiness() {
        return this.getStickinessSetting().equals("Image Stickiness");
    }

    final boolean isSeriesStickiness() {
        return this.getStickinessSetting().equals("Series Stickiness");
    }

    private boolean isSingleMeasurementStickiness() {
        return this.getStickinessSetting().equals("Single Measurement Stickiness");
    }

    final String getStickinessSetting() {
        return this.frame.getPreferences().getStickiness();
    }

    /**
     * Frames that are not viewer frames skip the modality lookup and get the default shortcut set
     * dispatched straight into their own state machine. In viewer frames a view that is not ready
     * gets no request; otherwise a modality shortcut request carrying the view and this controller
     * is published on the session's event bus.
     */
    private void handleViewActivated(ImageView view) {
        if (!isViewerFrame(this.frame)) {
            this.getBehavior().dispatch(new MouseShortcutsResponse(this.defaultShortcuts));
            return;
        }

        if (isViewNotReady(view)) {
            return;
        }
        this.frame.getSession().getEventBus().publish(new ModalityShortcutRequest(view, this));
    }

    final SeriesView getSelectedSeriesView() {
        return this.frame.getViewingArea().getSelectedSeriesView();
    }

    final ImageView getCurrentImageView() {
        return this.getSelectedSeriesView().getCurrentImageView();
    }

    /**
     * A view counts as a markup target when the source of its series view is selected.
     */
    private static boolean isMarkupEnabled(ImageView event) {
        return event.getViewingArea().getSeriesSource().isSelected();
    }

    /**
     * The pie menu is used only in a viewing frame, and only while the radial menu preference is
     * on. Otherwise the viewing area container shows its own menu at the same point.
     */
    static void showContextMenu(ImageView view, Point location) {
        AbstractMainframe mainframe = view.getMainframe();

        if (mainframe.getFrameType().isViewingFrame() && ViewerPreferences.getRadialMenuEnabled(mainframe.getPreferences().getPreferenceNode())) {
            new ViewingPieMenu((ViewingFrame) mainframe).show(view, (int) location.getX(), (int) location.getY());
        } else {
            mainframe.getViewingAreaContainer().show(view, (int) location.getX(), (int) location.getY());
        }
    }

    /**
     * Returns whether a menu was shown. A factory stored in the session attachments under the
     * middle-mouse key takes precedence; when it is missing, yields null, or builds a null menu,
     * the default navigation menu is tried. For a view without a dataset the result is false and
     * nothing is shown.
     */
    private static boolean tryShowMenu(ImageView view, Point point) {
        ValueSource<PopupMenuFactory> factory = (ValueSource<PopupMenuFactory>) view.getMainframe().getViewerSession().getAttachments().get(ViewerMouseController.MIDDLE_MOUSE_POPUP_MENU_KEY);
        PopupMenuFactory menuFactory = null;
        
        if (factory != null) {
            menuFactory = factory.getValue();
        }

        if (menuFactory == null) {
            menuFactory = MouseBindingController::createDefaultMenu;
        }

        JPopupMenu menu = menuFactory.createMenu(view);
        if (menu == null) {
            menu = createDefaultMenu(view);
        }

        if (menu == null) {
            return false;
        }

        menu.show(view, (int) point.getX(), (int) point.getY());
        return true;
    }

    /**
     * Returns null unless the view has a dataset, its viewing area has a mainframe, and order
     * navigation is available for that area; callers treat null as "no menu".
     */
    private static JPopupMenu createDefaultMenu(ImageView view) {
        if (view.getDataset() == null) {
            return null;
        }

        if (view.getViewingArea().getMainframe() == null) {
            return null;
        }

        if (!ImageNavigator.hasOrderNavigation(view.getViewingArea())) {
            return null;
        }

        return DatasetNavigationMenu.createFor(view);
    }

    /**
     * Asks the frame's motion handler to run the action of the current tool id, which is the same
     * id applyCurrentTool installs.
     */
    final void dispatchCurrentState() {
        this.frame.getMouseMotionHandler().invokeAction(this.stateSupplier.call(), this.frame);
    }

    /**
     * Priority order: forced tool, then the left-drag shortcut's action, then DRAG-AND-SWAP. For
     * example, with no forced tool and no left-drag binding, the result is DRAG-AND-SWAP.
     */
    private String getDefaultActionId() {
        if (this.forcedToolName.isPresent()) {
            return this.forcedToolName.get();
        }

        Optional<MouseShortcut> defaultShortcut = this.mouseShortcuts.getShortcut(MouseButton.LEFT_DRAG);

        if (defaultShortcut.isPresent()) {
            return defaultShortcut.get().getActionId();
        } else {
            return "DRAG-AND-SWAP";
        }
    }

    /**
     * The frame supplies the handler pair for the tool id, and its default, fallback and alternate
     * handlers are loaded into defaultHandler.
     */
    private void applyTool(String toolId) {
        this.toolHandler = this.frame.getMouseHandler(toolId);
        this.defaultHandler.setHandlers(this.toolHandler.getDefault(), this.toolHandler.getFallbackHandler(), this.toolHandler.getAlternateHandler());
    }

    /**
     * The resolver is a lambda rather than the pair itself, so it reads toolHandler at call time;
     * the last argument tells the registration whether a forced tool is in effect.
     */
    private void registerHandlers() {
        this.defaultHandler.registerShortcutHandlers(this.mouseShortcuts, this.frame.getMouseMotionHandler(),
                handler -> this.toolHandler.resolveHandler(handler), this.forcedToolName.isPresent());
    }

    /**
     * The status bar is updated even when there is no viewing area; the toolbar, drag mode and
     * cursor are changed only when an area exists.
     */
    private void activateTool(String toolId) {
        this.frame.getStatusbar().updateMouseIcons(this.activeHandler);
        ViewingArea viewingArea = this.frame.getViewingArea();

        if (viewingArea == null) {
            return;
        }

        // Overlays are toggled later on the event dispatch thread, not during this call.
        scheduleAreaRefresh(this.frame);
        this.frame.getToolbar().selectTool(toolId);
        // Dragging views to swap them is enabled only for the DRAG-AND-SWAP tool and is switched
        // off for every other tool.
        viewingArea.setDragEnabled("DRAG-AND-SWAP".equals(toolId));
        viewingArea.setCursor(this.defaultHandler.getDefaultCursor());
    }

    /**
     * Viewer frames derive the tool from shortcuts through getDefaultActionId; other frames ignore
     * shortcuts and use the forced tool or DRAG-AND-SWAP.
     */
    private Func0<String> createStateSupplier() {
        if (isViewerFrame(this.frame)) {
            return this::getDefaultActionId;
        } else {
            return () -> this.forcedToolName.orElse("DRAG-AND-SWAP");
        }
    }

    /**
     * Extension windows are treated like viewers for shortcut lookup and tool selection.
     */
    private static boolean isViewerFrame(AbstractMainframe mainframe) {
        FrameType type = mainframe.getFrameType();
        return type == FrameType.VIEWER || type == FrameType.EXTENSION_WINDOW;
    }

    private static void scheduleAreaRefresh(AbstractMainframe mainframe) {
        SwingUtilities.invokeLater(new OverlayToggleTask(mainframe));
    }

    /**
     * A view is treated as not ready while its series is empty, active or animated, or has no
     * study series; any one of these blocks the shortcut request.
     */
    private static boolean isViewNotReady(ImageView view) {
        ImageDataset dataset = view.getSliceDisplay().getDataset().getSeries();
        return dataset.isEmpty() || dataset.isActive() || dataset.isAnimated() || dataset.getStudySeries() == null;
    }

    /**
     * A double click is ignored when it lands on a control point, uses a button other than the
     * first, or happens in a frame that is not a ViewingFrame; each ignored double click is
     * recorded.
     */
    private boolean shouldIgnoreDoubleClick(ImageViewMousePointEvent event) {
        boolean shouldIgnore =
                 ViewerMouseController.isOnControlPoint(event.view, event.point)
                  || event.button != MouseEvent.BUTTON1
                  || !(this.frame instanceof ViewingFrame);

        if (shouldIgnore) {
            EventRecorder eventRecorder = this.getEventRecorder();
            eventRecorder.info(DOUBLE_CLICK_IGNORED_EVENT_ID, "{1}] double-click on button [{2}] ignored.", new EmitterArgument[]{eventRecorder.newArgument("name", this.getName()), eventRecorder.newArgument("button", event.button)});
        }

        return shouldIgnore;
    }

    /**
     * Casts the frame to ViewingFrame, the only frame type whose double clicks
     * shouldIgnoreDoubleClick lets through, and toggles the zoom layout for the view's series
     * view.
     */
    private void notifyViewChanged(ImageView view) {
        ViewingFrame viewingFrame = (ViewingFrame) this.frame;
        SeriesView viewingArea = view.getViewingArea();
        viewingFrame.getLayoutManager().getLayoutStrategy().toggleZoomLayout(viewingArea);
    }

    /**
     * Converts the screen point to world coordinates and selects the tool nearest to it. When
     * nothing is near, the selection is cleared, and the selected tools are repainted in either
     * case.
     */
    static void handleMeasurementClick(ImageView target, Point point) {
        MeasurementToolSet tools = target.getMeasurementTools();
        if (!tools.selectNear(ViewerMouseController.getSliceDisplay(target).screenToWorld(point))) {
            tools.clearSelection();
        }

        tools.repaintSelected(target, false);
    }

    private ViewerMouseController createCursorHandler() {
        return new CursorHandler(this);
    }

    /**
     * The state machine receives this controller, so it can reach the package-private fields and
     * helpers.
     */
    @Override
    protected Object getInitialBehavior(String initialStateName) {
        return createStateMachine(initialStateName);
    }

    // Package-level entry points used by the state machine.
    static boolean isViewingFrameType(AbstractMainframe mainframe) {
        return isViewerFrame(mainframe);
    }

    static void activateView(MouseBindingController controller, ImageView view) {
        controller.handleViewActivated(view);
    }

    static void traceToolSelection(String toolName, boolean triggeredByUser) {
        logToolSelection(toolName, triggeredByUser);
    }

    static boolean showMiddleButtonMenu(ImageView view, Point point) {
        return tryShowMenu(view, point);
    }

    static void processButtonClick(MouseBindingController controller, ImageViewMouseButtonEvent event) {
        controller.handleButtonClick(event);
    }

    static boolean acceptShortcutChange(MouseBindingController controller, MouseShortcutsChanged shortcutChange) {
        return controller.applyShortcutChange(shortcutChange);
    }

    static boolean ignoreDoubleClick(MouseBindingController controller, ImageViewMousePointEvent event) {
        return controller.shouldIgnoreDoubleClick(event);
    }

    static void updateLoadedView(MouseBindingController controller, ImageView view) {
        controller.notifyViewChanged(view);
    }

    static boolean isViewBlocked(ImageView view) {
        return isViewNotReady(view);
    }

    static boolean isMarkupTarget(ImageView view) {
        return isMarkupEnabled(view);
    }

    static void processBindingClick(MouseBindingController controller, ImageViewMouseClickEvent event, boolean isValidEvent) {
        controller.handleBindingEvent(event, isValidEvent);
    }

    static boolean isMeasurementPending(MeasurementState event) {
        return isMeasurementValid(event);
    }

    /**
     * Runs on the event dispatch thread after activateTool has returned.
     */
    static final class OverlayToggleTask implements Runnable {
        final Viewer.Gui.Mainframe.AbstractMainframe frame;

        OverlayToggleTask(Viewer.Gui.Mainframe.AbstractMainframe frame) {
            this.frame = frame;
        }

        @Override
        public void run() {
            // The viewing area is looked up when the task runs, not when it is scheduled, and a
            // null area skips the toggle.
            ViewingArea viewingArea = this.frame.getViewingArea();
            if (viewingArea != null) {
                viewingArea.toggleAllOverlays();
            }
        }
    }

    /**
     * The cursor is decided on every call from the controller's current fields, so it follows a
     * drag starting or ending without being rebuilt.
     */
    static class CursorHandler extends ViewerMouseController {
        final MouseBindingController controller;

        CursorHandler(MouseBindingController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public Cursor getDefaultCursor() {
            if (!this.controller.draggingHandler.isPresent()) {
                return this.controller.defaultHandler.getDefaultCursor();
            } else {
                return this.controller.draggingHandler.get().getCursor();
            }
        }
    }
}
