/*
 * Turns window events from the session's activation tracker into order-current and order-closed
 * notifications for one WorkflowViewerListener, and remembers which workflow item is active. The
 * constructor registers the layout listener, and unregisterLayoutListener removes it. Activate
 * events make an item current unless it already is, and present events re-announce only the item
 * that is already active. Close events go to loadOrder, which fires with the frame's load
 * intention and handlers. Open events go to unloadOrderFrame, which fires order-closed. While no
 * viewer listener is set, notifications are dropped but activeItemId is still updated.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.WindowActivationTracker;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Optional;

import javax.swing.JOptionPane;

public class ActiveOrderTracker {

    /**
     * Read only by log(); the debug.printTrace calls made directly elsewhere ignore it.
     */
    private static final boolean LOGGING_ENABLED = true;

    /**
     * Id last passed to activateOrder, or null after forgetActiveItem or after its own frame is
     * unloaded; incoming ids are compared with equals to decide whether to fire again.
     */
    private UniversalWorkflowItemId activeItemId = null;

    /**
     * Only receiver of order events; while it is null, activateOrder and fireOrderClosed return
     * early without notifying.
     */
    private WorkflowViewerListener viewerListener;

    private final ViewerSession session;

    final Debug debug;

    private final WorkflowEventListener layoutListener;

    private final WorklistLockingErrorHandler lockingErrorHandler;

    private final WindowActivationTracker layoutRegistry;

    private final OrderClosingTabListener tabListener;

    /**
     * Registers layoutListener with the session's activation tracker as part of construction;
     * unregisterLayoutListener detaches it again.
     */
    public ActiveOrderTracker(ViewerSession session, OrderClosingTabListener tabListener) {
        super();
        this.session = session;
        this.tabListener = tabListener;
        this.debug = DebugManager.getDefault();
        this.layoutListener = createLayoutListener();
        this.layoutRegistry = this.session.getActivationTracker();
        this.layoutRegistry.addWorkflowListener(this.layoutListener);
        this.lockingErrorHandler = createLockingErrorHandler();
    }

    public void unregisterLayoutListener() {
        this.layoutRegistry.removeWorkflowListener(this.layoutListener);
    }

    /**
     * Fallback handler for loadOrder when the frame's load context supplies none; both callbacks
     * show only the first string argument in a dialog with no parent and ignore the rest.
     */
    private static WorklistLockingErrorHandler createLockingErrorHandler() {
        return new WorklistLockingErrorHandler() {
            @Override
            public void lockError(String s, String s1, boolean b, UniversalWorkflowItemId itemId, boolean b1) {
                JOptionPane.showMessageDialog(null, s);
            }

            @Override
            public void unknownLockingError(String s, UniversalWorkflowItemId itemId, boolean b) {
                JOptionPane.showMessageDialog(null, s);
            }
        };
    }

    public void setViewerListener(WorkflowViewerListener viewerListener) {
        this.viewerListener = viewerListener;
    }

    private WorkflowEventListener createLayoutListener() {
        return new WorkflowEventListener() {
            @Override
            public void onActivate(WorkflowItemEvent event) {
                debug.printTrace("activateOrderEvent: " + event.getWorkflowItemId() + " in " + event.getFrame());
                ActiveOrderTracker.this.makeOrderCurrent(event.getWorkflowItemId(),
                        event.getFrame().getFrameState().getLoadName());
            }

            @Override
            public void onClose(WorkflowItemEvent event) {
                LoadLifetimeManager frameState = event.getFrame().getFrameState();
                loadOrder(event.getWorkflowItemId(), frameState.getLoadName(),
                        frameState.getLoadContext().getIntention(),
                        frameState.getLoadContext().getOrderClosingListener(),
                        frameState.getLoadContext().getLockingErrorHandler());
            }

            @Override
            public void onPresent(WorkflowItemEvent event) {
                ActiveOrderTracker.this.bringOrderToFront(event.getWorkflowItemId(),
                        event.getFrame().getFrameState().getLoadName());
            }

            @Override
            public void onOpen(WorkflowItemEvent event) {
                unloadOrderFrame(event.getFrame(), event.isAdjusting());
            }

        };
    }

    /**
     * Throws IllegalStateException in three cases: the frame has no id, the id fails
     * isOrderItemValid, or another frame shows the same id. activeItemId is cleared only when it
     * matches, so unloading a background frame keeps the current order, but the closed event fires
     * either way.
     */
    private void unloadOrderFrame(final ViewingFrame frame, boolean adjusting) {
        UniversalWorkflowItemId id = frame.getFrameState().getWorkflowItemId();
        if (id == null) throw new IllegalStateException("getUniversalWorkflowItemId() cannot be return null.");
        if (!ClosingOrderUtilities.isOrderItemValid(id))
            throw new IllegalStateException("Cannot unload an invalid UniversalWorkflowItemId.");
        if (!hasSingleFramePerOrder(frame)) throw new IllegalStateException("EventConverter assumes one frame per order");

        if (null != activeItemId && activeItemId.equals(id)) {
            activeItemId = null;
        }
        fireOrderClosed(id, adjusting);
    }

    /**
     * Walks every viewing frame in the mainframe state and returns false at the first frame, other
     * than this one by reference, whose valid id equals this frame's id. Example: frames A and B
     * both hold id X, so checking A finds B and returns false. Ids failing isOrderItemValid are
     * skipped before equals is called.
     */
    private boolean hasSingleFramePerOrder(ViewingFrame frame) {
        UniversalWorkflowItemId id2Find = frame.getFrameState().getWorkflowItemId();
        for (final ViewingFrame vf : this.session.getMainframeState().getViewingFrames()) {
            if (ClosingOrderUtilities.isOrderItemValid(vf.getFrameState().getWorkflowItemId())
                    && vf.getFrameState().getWorkflowItemId().equals(id2Find) && frame != vf) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forgets the remembered item only when a different id arrives, then activates id in every
     * case, so the same item is re-announced with the given load type. Empty optionals fall back
     * to this tracker's default locking handler and tab listener; id must be non-null because
     * equals is called on it.
     */
    private void loadOrder(UniversalWorkflowItemId id, String patientName, WorklistLoadType loadType,
                           Optional<OrderClosingTabListener> optionalTabListener,
                           Optional<WorklistLockingErrorHandler> optionalErrorHandler) {
        if (!id.equals(activeItemId)) {
            forgetActiveItem();
        }
        log("Loading new order: " + id + " with load type " + loadType);
        activateOrder(id, patientName, loadType,
                optionalErrorHandler.orElse(this.lockingErrorHandler),
                optionalTabListener.orElse(this.tabListener));
    }

    /**
     * Fires only when the presented id equals the active one; with no active item, or a different
     * id, nothing happens.
     */
    private void bringOrderToFront(UniversalWorkflowItemId id, String patientName) {
        if (null == activeItemId) return;

        if (activeItemId.equals(id)) {
            log("Bring Order to front: " + id);
            activateOrder(id, patientName, WorklistLoadType.NO_LOAD, null, null);
        }
    }

    /**
     * Returns early for the already-active id, so activating the same frame again fires nothing;
     * otherwise the old item is dropped and id is announced with NO_LOAD and null handlers.
     */
    final void makeOrderCurrent(UniversalWorkflowItemId id, String patientName) {
        if (null != activeItemId) {
            if (activeItemId.equals(id)) {
                return;
            }
            forgetActiveItem();
        }
        debug.printTrace("Sending make order current for: " + id + " from EventConverter");
        activateOrder(id, patientName, WorklistLoadType.NO_LOAD, null, null);
    }


    private void forgetActiveItem() {
        debug.printTrace("Forgetting about active item: " + activeItemId);
        this.activeItemId = null;
    }

    /**
     * activeItemId is set before the listener check, so tracking continues even with no listener.
     * A non-blank patient name is reformatted with the DICOM formatter, and a blank one goes into
     * the event unchanged.
     */
    private void activateOrder(UniversalWorkflowItemId id, String patientName, WorklistLoadType loadType,
                               WorklistLockingErrorHandler lockingErrorHandler, OrderClosingTabListener tabListener) {
        this.activeItemId = id;
        if (!StringCheck.isStringBlank(patientName)) {
            patientName = DicomTagFormatterUtilities.formatPatientName(patientName);
        }
        if (null == viewerListener) return;
        log("Firing Order Current: " + this.activeItemId);
        viewerListener.orderCurrent(
                new OrderEvent(this.activeItemId, loadType, lockingErrorHandler, tabListener, patientName));
    }

    /**
     * The event carries only the id; isAdjusting appears in the log message only.
     */
    private void fireOrderClosed(UniversalWorkflowItemId itemId, boolean isAdjusting) {
        if (viewerListener == null) return;
        log("Firing Order Closed: " + itemId + ", isAjusting=" + isAdjusting);
        viewerListener.orderClosed(new OrderEvent(itemId));
    }

    private void log(String message) {
        if (LOGGING_ENABLED) {
            debug.printTrace(message);
        }
    }

}
