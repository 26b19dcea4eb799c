/*
 * Routes the mouse, shortcut and tool events of one viewing frame through a hierarchical state
 * machine whose handlers change the fields of the shared MouseBindingController. DEFAULT applies
 * the current tool and activates clicked views. A SessionRequest moves to MARKUP, which installs
 * the markup handler and replays the stored request. The sticky substates decide which clicks,
 * view changes and finished measurements end markup and return to DEFAULT. A
 * MouseMotionHandlerHolder switches to BUTTONLESS_DRAGGING, where drags feed the holder's handler
 * until a second holder returns to the remembered state. The controller fields activeHandler,
 * dragActive, lastMousePoint, pendingMouseEvent and draggingHandler carry state from one event to
 * the next, so the order of the handlers matters.
 */
package Viewer.Session;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.MarkupEnableEvent;
import Viewer.Event.PreferenceChangedEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.MeasurementHandler;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutsChanged;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutsResponse;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * States not listed here are children of "top". An event a state does not handle, or returns
 * DEFER_TO_PARENT for, goes up this tree.
 */
@States(
    states = {@State(name="DEFAULT", parent="top"), @State(name="DEFAULT_IMAGE_STICKY", parent="DEFAULT"), @State(name="DEFAULT_SERIES_STICKY", parent="DEFAULT"), @State(name="MARKUP", parent="top"), @State(name="MARKUP_STICKY", parent="MARKUP"), @State(name="MARKUP_IMAGE_STICKY", parent="MARKUP_STICKY"), @State(name="MARKUP_SERIES_STICKY", parent="MARKUP_STICKY"), @State(name="MARKUP_SINGLE_MEASUREMENT_STICKY", parent="MARKUP_STICKY"), @State(name="MARKUP_ALWAYS_STICKY", parent="MARKUP_STICKY"), @State(name="BUTTONLESS_DRAGGING", parent="top")}
)
public class MouseBindingStateMachine extends AbstractStateMachine {
    // This class keeps no other state. Every handler reads and writes the controller's fields,
    // such as activeHandler, dragActive and pendingMouseEvent.
    final MouseBindingController controller;

    // The initial state name and the default event recorder of MainActors are handed to the base
    // machine before the controller is stored.
    public MouseBindingStateMachine(MouseBindingController controller, String initialState) throws StateMachineBuildingException {
        super(initialState, MainActors.getDefaultEventRecorder());
        this.controller = controller;
    }

    @EventExecutorService.ExecutionExceptionHandler
    public void exception(Throwable exception) {
        // Exceptions raised while handling events are printed here and not rethrown by this
        // method.
        DebugUtilities.printException("Exception in MouseBindingController ", exception);
    }

    // Non-viewer frames get default shortcuts dispatched directly by handleViewActivated, so they
    // stop listening for shortcut events.
    @InitialState(init="DEFAULT")
    public final void initial() {
        if (!MouseBindingController.isViewingFrameType(this.controller.frame)) {
            this.controller.unsubscribe(MouseShortcutsChanged.class);
            this.controller.unsubscribe(MouseShortcutsResponse.class);
        }
    }

    @FinalState
    public final void closed() {
        this.controller.stop();
    }

    @StateEventHandler(state="top")
    public EventStatus handle(SourceStringEvent event) {
        // Clearing the forced tool takes effect on the next applyCurrentTool.
        this.controller.forcedToolName = Optional.empty();
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(PreferenceChangedEvent event) {
        // Each preference change republishes the current stickiness setting to the stateSubject
        // subscribers, whether or not the stickiness itself changed.
        this.controller.stateSubject.onNext(this.controller.getStickinessSetting());
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(ImageViewRawMouseEvent event) {
        // Handled only at top, so in every state raw mouse events go to the stickiness policy's
        // onViewClosed together with their view.
        this.controller.stickinessPolicy.onViewClosed(event.view, event.mouseEvent);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(ImageViewChangeEvent event) {
        // Selecting another view activates it in every state unless a child handler absorbs the
        // event, as MARKUP and its sticky substates can.
        MouseBindingController.activateView(this.controller, event.getImageView());
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(SessionEventStub event) {
        // A SessionEventStub returns the machine to DEFAULT from any state, including markup and
        // buttonless dragging.
        return this.transitionTo("DEFAULT");
    }

    // Only a user-triggered flag forces the tool. Programmatic changes are logged and reapplied
    // without overriding the shortcut. Re-entering DEFAULT applies the tool again.
    @StateEventHandler(state="top")
    public EventStatus top(NamedFlag event) {
        if (event.flag) {
            this.controller.forcedToolName = Optional.of(event.name);
        }
        MouseBindingController.traceToolSelection(event.name, event.flag);
        this.controller.applyCurrentTool();
        return this.transitionTo("DEFAULT");
    }

    // Middle button: the menu first, the bound click only when no menu is shown. Right button:
    // context menu. Left clicks have no action here. Other buttons run their click shortcut.
    @StateEventHandler(state="top")
    public EventStatus top(ImageViewMouseButtonEvent event) {
        if (event.button == 2) {
            if (!MouseBindingController.showMiddleButtonMenu(event.view, event.point)) {
                MouseBindingController.processButtonClick(this.controller, event);
            }
        } else if (event.button == 3) {
            MouseBindingController.showContextMenu(event.view, event.point);
        } else if (event.button != 1) {
            MouseBindingController.processButtonClick(this.controller, event);
        }
        return ReturnStatus.HANDLED;
    }

    // A release after a drag with a button the active handler does not handle is republished as a
    // button click. That lets its click shortcut run. Either way the drag flag is then cleared.
    @StateEventHandler(state="top")
    public EventStatus top(MouseReleaseEvent event) {
        // Example: dragging with button 2 while the active handler handles only button 1 publishes
        // a button-2 ImageViewMouseButtonEvent. top then shows the middle-button menu or runs that
        // button's click shortcut.
        if (!this.controller.dragActive || this.controller.activeHandler.hasHandler(event.button)) {
            this.controller.activeHandler.onMouseReleased(event.view, event.button, event.clickCount, event.point);
        } else {
            this.controller.frame.getEventBus().publish(new ImageViewMouseButtonEvent(event.view, event.button, event.point));
        }
        this.controller.dragActive = false;
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(MousePressEvent event) {
        this.controller.dragActive = false;
        this.controller.activeHandler.onMousePressed(event.view, event.button, event.clickCount, event.point);
        this.controller.dragActive = false;
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(DragEvent event) {
        // lastMousePoint is kept for BUTTONLESS_DRAGGING, whose entry starts the drag at this
        // point and whose exit releases it there.
        this.controller.lastMousePoint = event.point;
        this.controller.activeHandler.onMouseDragged(event.view, event.point, event.displacement);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(ImageViewMouseDragEvent event) {
        // The flag set here makes the next release take the republishing path when the active
        // handler lacks that button; any press clears it again.
        this.controller.dragActive = true;
        this.controller.activeHandler.onMouseMoved(event.view, event.button, event.clickCount, event.point, event.displacement);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="top")
    public EventStatus top(MouseWheelViewEvent event) {
        this.controller.activeHandler.mouseWheelMoved(event.wheelEvent);
        return ReturnStatus.HANDLED;
    }

    // Remembers the current state so the next MouseMotionHandlerHolder, handled in
    // BUTTONLESS_DRAGGING, returns to it.
    @StateEventHandler(state="top")
    public EventStatus top(MouseMotionHandlerHolder event) {
        this.controller.draggingHandler = Optional.of(event.getHandler());
        this.controller.currentStateName = this.getStateName();
        // draggingHandler is stored before the transition so that BUTTONLESS_DRAGGING's entry
        // handler can press it.
        return this.transitionTo("BUTTONLESS_DRAGGING");
    }

    // Ignored when the session has no spine label. The request is kept for MARKUP's entry to
    // re-dispatch. Measurement handlers go to the sticky state chosen by the stickiness
    // preference.
    @StateEventHandler(state="top")
    public EventStatus top(SessionRequest event) {
        if (!this.controller.frame.getViewerSession().hasSpineLabel()) {
            return ReturnStatus.HANDLED;
        }
        if (this.controller.frame.isShowing()) {
            // The handler's tooltip is placed at the pointer's screen location, and only while the
            // frame is on screen.
            event.handler.showTooltipAt(MouseInfo.getPointerInfo().getLocation());
        }
        this.controller.pendingMouseEvent = event;
        if (event.handler instanceof MeasurementHandler) {
            return this.transitionTo(this.controller.getStickyStateName());
        }
        return this.transitionTo("MARKUP");
    }

    // The tool is reapplied on every entry. The preference then picks the image or series sticky
    // substate, or stays in plain DEFAULT.
    @StateEntryHandler(state="DEFAULT")
    public void defaultStateEntry() {
        this.controller.applyCurrentTool();
        // The viewing area may be absent here, so the cursor is set only when it exists.
        if (this.controller.frame.getViewingArea() != null) {
            this.controller.frame.getViewingArea().setCursor(this.controller.defaultHandler.getDefaultCursor());
        }
        // Image stickiness is tested first, so it wins if both settings report true; with neither
        // set, the machine stays in plain DEFAULT.
        if (this.controller.isImageStickiness()) {
            this.initToState("DEFAULT_IMAGE_STICKY");
        } else if (this.controller.isSeriesStickiness()) {
            this.initToState("DEFAULT_SERIES_STICKY");
        }
    }

    @StateEventHandler(state="DEFAULT")
    public EventStatus defaultState(MouseShortcutsResponse event) {
        // The shortcuts are stored before the tool is applied, so applyCurrentTool uses the new
        // set.
        this.controller.mouseShortcuts = event.shortcuts;
        this.controller.applyCurrentTool();
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="DEFAULT")
    public EventStatus defaultState(MouseShortcutsChanged event) {
        // Changes rejected by acceptShortcutChange are absorbed without reapplying the tool.
        if (!MouseBindingController.acceptShortcutChange(this.controller, event)) {
            return ReturnStatus.HANDLED;
        }
        DebugUtilities.printTrace("MouseBindingController -> HandleMouseBindingChanged event for modality " + event.shortcuts.getModality());
        this.controller.applyCurrentTool();
        return ReturnStatus.HANDLED;
    }

    // Activates the clicked view, then sends any event the stickiness policy holds back.
    @StateEventHandler(state="DEFAULT")
    public EventStatus defaultState(ImageViewMouseClickEvent event) {
        MouseBindingController.activateView(this.controller, event.view);
        if (this.controller.stickinessPolicy.hasSelectedView()) {
            // The event built by createSession(false) is dispatched straight into this machine
            // rather than published on the bus.
            this.dispatch(this.controller.stickinessPolicy.createSession(false));
        }
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="DEFAULT")
    public EventStatus defaultState(ImageViewMousePointEvent event) {
        if (MouseBindingController.ignoreDoubleClick(this.controller, event)) {
            return ReturnStatus.HANDLED;
        }
        MouseBindingController.updateLoadedView(this.controller, event.view);
        return ReturnStatus.HANDLED;
    }

    // Re-entering DEFAULT lets a changed stickiness preference choose a new substate.
    @StateEventHandler(state="DEFAULT")
    public EventStatus defaultState(RefreshEvent event) {
        return this.transitionTo("DEFAULT");
    }

    // Clicks outside the sticky image are dropped. Those on it go on to DEFAULT.
    @StateEventHandler(state="DEFAULT_IMAGE_STICKY")
    public EventStatus defaultImageStickyState(ImageViewMouseClickEvent event) {
        if (!this.controller.stickinessPolicy.isCurrentOrNull(event.view)) {
            return ReturnStatus.HANDLED;
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    @StateEventHandler(state="DEFAULT_SERIES_STICKY")
    public EventStatus defaultSeriesStickyState(ImageViewMouseClickEvent event) {
        // Same rule for series stickiness: a click in a view of another series is absorbed, and
        // one in the same series reaches DEFAULT's activation.
        if (!this.controller.stickinessPolicy.isSameSeriesView(event.view)) {
            return ReturnStatus.HANDLED;
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    // The pending request is re-dispatched after the markup handler and cursor are in place, so
    // its handler sees them.
    @StateEntryHandler(state="MARKUP")
    public void markupEntry() {
        // From here on, the presses, drags and releases handled at top go to the markup handler.
        this.controller.activeHandler = this.controller.markupHandler;
        this.controller.frame.getViewingArea().setCursor(this.controller.markupHandler.getDefaultCursor());
        // Drag support of the viewing area is turned off on entry to markup.
        this.controller.frame.getViewingArea().setDragEnabled(false);
        if (this.controller.pendingMouseEvent != null) {
            // The pending SessionRequest is dispatched while MARKUP is current, so it reaches
            // markup(SessionRequest), which sets up the markup context rather than transitioning
            // again.
            this.dispatch(this.controller.pendingMouseEvent);
        }
    }

    // The exit event is fired even when no series view is selected. Only the handler release is
    // skipped then.
    @StateExitHandler(state="MARKUP")
    public void markupExit() {
        MarkupEnableEvent groupEvent = this.controller.stickinessPolicy.endSession(this.controller.getCurrentImageView());
        this.controller.frame.fireEvent(groupEvent);
        SeriesView selectedViewingArea = this.controller.getSelectedSeriesView();
        if (selectedViewingArea == null) {
            return;
        }
        this.controller.markupHandler.releaseView(selectedViewingArea.getCurrentImageView());
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(MouseShortcutsResponse event) {
        // Unlike DEFAULT, the markup handler is kept; only republishTools runs with the new
        // shortcuts.
        this.controller.mouseShortcuts = event.shortcuts;
        this.controller.republishTools();
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(MouseShortcutsChanged event) {
        if (!MouseBindingController.acceptShortcutChange(this.controller, event)) {
            return ReturnStatus.HANDLED;
        }
        DebugUtilities.printTrace("MouseBindingController -> MARKUP HandleMouseBindingChanged event for modality " + event.shortcuts.getModality());
        this.controller.republishTools();
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(RefreshEvent event) {
        // Re-entering MARKUP replays the pending request through markupEntry.
        return this.transitionTo("MARKUP");
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(ImageViewHolder event) {
        // The view is only recorded with the stickiness policy; the handler and the cursor are
        // unchanged.
        this.controller.stickinessPolicy.setCurrentView(event.view);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(MarkupExitRequest event) {
        // dispatchCurrentState runs before the transition, while MARKUP is still the current
        // state.
        this.controller.dispatchCurrentState();
        return this.transitionTo("DEFAULT");
    }

    // Blocked views are skipped. The request is rebuilt with the resolved tool name, so a later
    // MARKUP entry replays that tool.
    @StateEventHandler(state="MARKUP")
    public EventStatus markup(SessionRequest event) {
        ImageView selectedImage = this.controller.getCurrentImageView();
        if (MouseBindingController.isViewBlocked(selectedImage)) {
            return ReturnStatus.HANDLED;
        }
        // navigateToSeries returns an event whose markup type sets the handler context; the same
        // event is then fired to the frame.
        MarkupEnableEvent groupEvent = this.controller.stickinessPolicy.navigateToSeries(event.handler, event.seriesUid, selectedImage);
        this.controller.markupHandler.setContext(groupEvent.getMarkupType());
        this.controller.frame.getStatusbar().updateMouseIcons(this.controller.activeHandler);
        this.controller.frame.fireEvent(groupEvent);
        this.controller.frame.getViewingArea().setCursor(this.controller.markupHandler.getDefaultCursor());
        MouseBindingController.traceToolSelection(groupEvent.getMarkupType().getName(), event.reuseSession);
        // reuseSession is carried over unchanged into the stored request, and only the tool name
        // is replaced.
        this.controller.pendingMouseEvent = new SessionRequest(event.handler, groupEvent.getMarkupType().getName(), event.reuseSession);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(ImageViewMouseClickEvent event) {
        // In plain MARKUP a click counts as on target only for markup-enabled views. The sticky
        // substates below replace this test with their own view check.
        MouseBindingController.processBindingClick(this.controller, event, MouseBindingController.isMarkupTarget(event.view));
        return ReturnStatus.HANDLED;
    }

    // Runs the shared release handling, then puts the markup cursor back.
    @StateEventHandler(state="MARKUP")
    public EventStatus markup(MouseReleaseEvent event) {
        this.top(event);
        this.controller.frame.getViewingArea().setCursor(this.controller.markupHandler.getDefaultCursor());
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="MARKUP")
    public EventStatus markup(ImageViewMousePointEvent event) {
        if (MouseBindingController.ignoreDoubleClick(this.controller, event)) {
            return ReturnStatus.HANDLED;
        }
        // In markup, a point event is passed to the measurement handling at the clicked point
        // instead of loading the view as DEFAULT does.
        MouseBindingController.handleMeasurementClick(event.view, event.point);
        return ReturnStatus.HANDLED;
    }

    // Selecting a markup-enabled view keeps markup. Any other view restores the tool and leaves
    // markup.
    @StateEventHandler(state="MARKUP")
    public EventStatus markup(ImageViewChangeEvent event) {
        ImageView view = event.getImageView();
        if (MouseBindingController.isMarkupTarget(view)) {
            return ReturnStatus.DEFER_TO_PARENT;
        }
        MouseBindingController.activateView(this.controller, view);
        this.controller.dispatchCurrentState();
        return this.transitionTo("DEFAULT");
    }

    // By default a finished measurement ends markup. The sticky substates below decide which
    // measurements reach this handler.
    @StateEventHandler(state="MARKUP_STICKY")
    public EventStatus markupSticky(MeasurementState event) {
        this.controller.dispatchCurrentState();
        return this.transitionTo("DEFAULT");
    }

    @StateEventHandler(state="MARKUP_STICKY")
    public EventStatus markupSticky(RefreshEvent event) {
        // A refresh re-reads the preference, so a changed setting moves the machine to another
        // sticky substate.
        return this.transitionTo(this.controller.getStickyStateName());
    }

    @StateEventHandler(state="MARKUP_IMAGE_STICKY")
    public EventStatus markupImageSticky(ImageViewMouseClickEvent event) {
        // Replaces MARKUP's isMarkupTarget test with the policy's isCurrentOrNull check on the
        // clicked view; the click is absorbed here either way.
        MouseBindingController.processBindingClick(this.controller, event, this.controller.stickinessPolicy.isCurrentOrNull(event.view));
        return ReturnStatus.HANDLED;
    }

    // Measurements outside the sticky image keep markup. Those on it go to MARKUP_STICKY, which
    // leaves markup.
    @StateEventHandler(state="MARKUP_IMAGE_STICKY")
    public EventStatus markupImageSticky(MeasurementState event) {
        if (!this.controller.stickinessPolicy.isCurrentView(event.view)) {
            return ReturnStatus.HANDLED;
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    // Events from other views are ignored. An event from the sticky image ends markup.
    @StateEventHandler(state="MARKUP_IMAGE_STICKY")
    public EventStatus markupImageSticky(ImageViewEvent event) {
        if (!this.controller.stickinessPolicy.isCurrentOrNull(event.getView())) {
            return ReturnStatus.HANDLED;
        }
        this.controller.dispatchCurrentState();
        return this.transitionTo("DEFAULT");
    }

    // Selecting the sticky image is absorbed. Other selections get MARKUP's selection handling.
    @StateEventHandler(state="MARKUP_IMAGE_STICKY")
    public EventStatus markupImageSticky(ImageViewChangeEvent event) {
        if (this.controller.stickinessPolicy.isCurrentOrNull(event.getImageView())) {
            return ReturnStatus.HANDLED;
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    @StateEventHandler(state="MARKUP_SERIES_STICKY")
    public EventStatus markupSeriesSticky(ImageViewMouseClickEvent event) {
        // Same as the image variant, but the target test is the policy's series check.
        MouseBindingController.processBindingClick(this.controller, event, this.controller.stickinessPolicy.isSameSeriesView(event.view));
        return ReturnStatus.HANDLED;
    }

    // Measurements outside the sticky series keep markup. Those in it go to MARKUP_STICKY, which
    // leaves markup.
    @StateEventHandler(state="MARKUP_SERIES_STICKY")
    public EventStatus markupSeriesSticky(MeasurementState event) {
        if (!this.controller.stickinessPolicy.isSelectedView(event.view)) {
            return ReturnStatus.HANDLED;
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    @StateEventHandler(state="MARKUP_SERIES_STICKY")
    public EventStatus markupSeriesSticky(ImageViewChangeEvent event) {
        // Choosing a view of the sticky series is absorbed so markup continues. Other views defer
        // to MARKUP, which leaves markup unless the view is a markup target.
        if (this.controller.stickinessPolicy.isSameSeriesView(event.getImageView())) {
            return ReturnStatus.HANDLED;
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    // Stays in markup while the measurement is still pending, see isMeasurementValid. Otherwise
    // MARKUP_STICKY ends markup.
    @StateEventHandler(state="MARKUP_SINGLE_MEASUREMENT_STICKY")
    public EventStatus markupSingleMeasurementSticky(MeasurementState event) {
        if (MouseBindingController.isMeasurementPending(event)) {
            return ReturnStatus.HANDLED;
        }
        DebugUtilities.printTrace("Measurement completed, reverting to previous tool as per measurement stickiness configuration.");
        return ReturnStatus.DEFER_TO_PARENT;
    }

    // Measurements never end this state.
    @StateEventHandler(state="MARKUP_ALWAYS_STICKY")
    public EventStatus markupAlwaysSticky(MeasurementState event) {
        // Markup then ends only through other events, such as a MarkupExitRequest, a view change
        // to a non-target view or a SessionEventStub.
        return ReturnStatus.HANDLED;
    }

    // Starts the drag at the last drag point. Making buttonlessHandler active lets the cursor
    // follow the drag handler.
    @StateEntryHandler(state="BUTTONLESS_DRAGGING")
    public void buttonlessDraggingStateEntry() {
        // Without a handler the entry returns early, and activeHandler and the cursor stay as they
        // were.
        if (!this.controller.draggingHandler.isPresent()) {
            DebugUtilities.printWarning("");
            return;
        }
        this.controller.draggingHandler.get().onPress(this.controller.frame.getCurrentImageView(), this.controller.lastMousePoint);
        this.controller.frame.getViewingArea().setCursor(this.controller.draggingHandler.get().getCursor());
        this.controller.activeHandler = this.controller.buttonlessHandler;
    }

    // The handler is cleared so the cursor falls back to the default tool.
    @StateExitHandler(state="BUTTONLESS_DRAGGING")
    public void buttonlessDraggingStateExit() {
        this.controller.draggingHandler.ifPresent(handler -> {
            handler.onRelease(this.controller.frame.getCurrentImageView(), this.controller.lastMousePoint);
            this.controller.draggingHandler = Optional.empty();
        });
    }

    // The point is mapped from the event's view into the frame's current image view through screen
    // space. Example: event view at screen x=100, frame view at x=300, point (50,10) gives screen
    // (150,10) and then (-150,10).
    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(DragEvent event) {
        // lastMousePoint is updated even without a handler, so the exit handler releases at the
        // latest point.
        this.controller.lastMousePoint = event.point;
        this.controller.draggingHandler.ifPresent(handler -> {
            // A copy is converted, so event.point stays in the coordinates of the event's view.
            Point relativeCursorLocation = new Point(event.point);
            ImageView frameView = this.controller.frame.getCurrentImageView();
            SwingUtilities.convertPointToScreen(relativeCursorLocation, event.view);
            SwingUtilities.convertPointFromScreen(relativeCursorLocation, frameView);
            handler.onDrag(frameView, relativeCursorLocation, event.displacement);
        });
        return ReturnStatus.HANDLED;
    }

    // Only the left button counts here. A left press on another view first releases the drag in
    // the current view's coordinates.
    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(MousePressEvent event) {
        // Clearing the flag on every press means a release counts as after a drag only if a drag
        // event followed this press.
        this.controller.dragActive = false;
        if (event.button != 1) {
            return ReturnStatus.HANDLED;
        }
        if (event.view != this.controller.frame.getCurrentImageView()) {
            this.controller.draggingHandler.ifPresent(handler -> {
                ImageView frameView = this.controller.frame.getCurrentImageView();
                Point relativeCursorLocation = new Point(event.point);
                SwingUtilities.convertPointToScreen(relativeCursorLocation, event.view);
                SwingUtilities.convertPointFromScreen(relativeCursorLocation, frameView);
                handler.onRelease(frameView, relativeCursorLocation);
            });
        }
        // Presses go to buttonlessHandler directly, whatever the button: non-left presses return
        // before this line.
        this.controller.buttonlessHandler.onMousePressed(event.view, event.button, event.clickCount, event.point);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(ImageViewMouseDragEvent event) {
        // Only the flag is set here; unlike at top, no handler's onMouseMoved is called.
        this.controller.dragActive = true;
        return ReturnStatus.HANDLED;
    }

    // Only a release after a drag is republished as a button click.
    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(MouseReleaseEvent event) {
        if (this.controller.dragActive) {
            // Example: dragging and then releasing button 3 publishes a button-3 event, which is
            // deferred to top and shown as a context menu.
            this.controller.frame.getEventBus().publish(new ImageViewMouseButtonEvent(event.view, event.button, event.point));
        }
        this.controller.dragActive = false;
        return ReturnStatus.HANDLED;
    }

    // A left click restarts the drag at the clicked point. The click then still goes to "top".
    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(ImageViewMouseButtonEvent event) {
        if (event.button == 1) {
            this.controller.draggingHandler.ifPresent(handler -> {
                this.controller.frame.getCurrentImageView();
                // The press is sent in the clicked view's own coordinates, with no conversion.
                handler.onPress(event.view, event.point);
            });
        }
        return ReturnStatus.DEFER_TO_PARENT;
    }

    // The drag is released and pressed again around the view-change notification.
    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(ImageViewMousePointEvent event) {
        if (MouseBindingController.ignoreDoubleClick(this.controller, event)) {
            return ReturnStatus.HANDLED;
        }
        this.controller.draggingHandler.ifPresent(handler -> {
            handler.onRelease(event.view, event.point);
            // The point goes to screen coordinates before updateLoadedView and back into the same
            // view afterwards. If loading shifts the view on screen, the new press stays at the
            // same screen position.
            Point relativeCursorLocation = new Point(event.point);
            SwingUtilities.convertPointToScreen(relativeCursorLocation, event.view);
            MouseBindingController.updateLoadedView(this.controller, event.view);
            SwingUtilities.convertPointFromScreen(relativeCursorLocation, event.view);
            handler.onPress(event.view, relativeCursorLocation);
        });
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state="BUTTONLESS_DRAGGING")
    public EventStatus buttonlessDragging(MouseMotionHandlerHolder event) {
        // currentStateName was saved when this state was entered from top, so a second holder
        // switches back to that state and the exit handler releases the drag.
        return this.transitionTo(this.controller.currentStateName);
    }
}
