/*
 * Receives worklist commands for one viewer session and turns them into viewer actions. Load
 * requests go through WorkflowLoader with a load type that becomes VIEW when the session is
 * de-identified. Mediator loading and parking notices show progress or blocking panels on every
 * frame through one pending ProgressPanelHandler, which each new notice cancels before queueing
 * its own. Order events from the ActiveOrderTracker built in the constructor are forwarded to the
 * listener given to setViewerListener. That listener must be set before closing metadata can be
 * requested.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GlassPaneManager;

import Viewer.Event.WorkflowItemFinishedEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowLoader;
import Viewer.Handler.SwitchUsersHandler;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.DictationLockErrorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.dicomscp.InstanceCountQuery;
import com.syrobex.viewer.im.InstantMessagingSessionState;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.OrderPrefetchListener;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/*
 * The ViewerSystem API Facade for the viewer.
 * This will receive commands from worklist to manipulate the Viewer.
 * This is initialized per Viewer session.
 */
public class ViewerSystemFacade implements ViewerSystem {

    /**
     * Passed to the progress panel of the frame showing the loading order; parking uses the 10000
     * ms value instead. Both fit in an int for Math.toIntExact.
     */
    private static final int LOADING_PROGRESS_DELAY_MS = 8000;
    private static final int PARKING_PROGRESS_DELAY_MS = 10000;

    /**
     * Stays null until setViewerListener runs. While it is null, order notifications are dropped,
     * and confirmClosing and gatherClosingMetadata throw.
     */
    private WorkflowViewerListener viewerListener = null;

    final ViewerSession session;
    private final ActiveOrderTracker workflowBridge;

    /**
     * Holds the last handler queued by a mediator notice, so that the next notice can cancel it if
     * it has not yet run.
     */
    private Optional<ProgressPanelHandler> pendingProgressTask = Optional.empty();

    public ViewerSystemFacade(ViewerSession session) {
        this.session = session;
        this.workflowBridge = new ActiveOrderTracker(session, createReturnTabListener());
        // The tracker's listener only forwards closed and current events. Its closing callbacks
        // throw IllegalStateException, so the tracker must not request closing through it.
        workflowBridge.setViewerListener(new WorkflowViewerListener() {
            @Override
            public void orderClosed(OrderEvent orderEvent) {
                notifyOrderClosed(orderEvent);
            }

            @Override
            public void orderCurrent(OrderEvent orderEvent) {
                notifyOrderCurrent(orderEvent);
            }

            @Override
            public ClosingMetadataResult confirmClosing(UniversalWorkflowItemId orderId, ClosingIntention intent) {
                throw new IllegalStateException("Should not call this");
            }

            @Override
            public void sendClosingMetadata(CollectedClosingMetadata metadata) {
                throw new IllegalStateException("Should not call this");
            }
        });
    }

    @Override
    public void dictateOrder(UniversalWorkflowItemId orderId, String title) {
        // Unlike the other loads, dictation passes no close listener and no locking error handler.
        WorkflowLoader.loadItem(orderId, session, title, resolveLoadType(WorklistLoadType.DICTATE),
                Optional.empty(), Optional.empty());
    }

    @Override
    public void viewOrder(UniversalWorkflowItemId orderId, String title, OrderClosingTabListener closeListener) {
        loadOrder(orderId, title, closeListener, WorklistLoadType.VIEW);
    }

    @Override
    public void openForReportReview(UniversalWorkflowItemId orderId, String title, OrderClosingTabListener closeListener) {
        loadOrder(orderId, title, closeListener, WorklistLoadType.REPORT_REVIEW);
    }

    @Override
    public void peerReviewOrder(UniversalWorkflowItemId orderId, String title, OrderClosingTabListener listener) {
        loadOrder(orderId, title, listener, WorklistLoadType.PEER_REVIEW);
    }

    private void loadOrder(UniversalWorkflowItemId orderId, String title, OrderClosingTabListener closeListener,
            WorklistLoadType loadMode) {
        // A null closeListener becomes an empty Optional, and locking errors go to the null
        // handler rather than a prompt.
        WorkflowLoader.loadItem(orderId, session, title, resolveLoadType(loadMode),
                Optional.ofNullable(closeListener), Optional.of(WorklistLockingErrorHandler.NULL_INSTANCE));
    }

    /*
     * In de-identified mode, orders are only opened for viewing.
     */
    private WorklistLoadType resolveLoadType(WorklistLoadType loadType) {
        return session.getDeIdentificationManager().isDeIdentified() ? WorklistLoadType.VIEW : loadType;
    }

    @Override
    public void refreshOrder(UniversalWorkflowItemId orderId) {
        WorkflowLoader.refreshItem(orderId, session, Optional.of(OrderClosingTabListener.NULL_INSTANCE));
    }

    @Override
    public void openOrderInUnknownMode(UniversalWorkflowItemId orderId, String title, OrderClosingTabListener closeListener, 
            boolean showLockingDetailErrorMessage) {
        // The handler Optional is present in both branches; only the flag decides whether locking
        // errors prompt the user.
        Optional<WorklistLockingErrorHandler> errorHandler = (showLockingDetailErrorMessage ?
                Optional.of(createLockingErrorHandler(closeListener)) :
                Optional.of(WorklistLockingErrorHandler.NULL_INSTANCE));
        WorkflowLoader.loadItem(orderId, session, title, resolveLoadType(WorklistLoadType.UNKNOWN_INTENTION),
                Optional.ofNullable(closeListener), errorHandler);
    }

    @Override
    public void finishedLoadingOrderInMediator() {
        // Cancelling first means a queued show task that has not yet run is skipped, so it cannot
        // be applied to the frames after this hide.
        if (pendingProgressTask.isPresent()) {
            pendingProgressTask.get().cancel();
        }

        Consumer<ViewingFrame> hideProgress = ViewerSystemFacade::hideProgressAndEnableClose;
        this.pendingProgressTask = Optional.of(new ProgressPanelHandler("hideProgressPanel", hideProgress));
    }

    /**
     * Differs from orderParkingInMediator only in using the 8000 ms delay instead of 10000 ms;
     * both log their action as showProgressPanel.
     */
    @Override
    public void orderLoadingInMediator(UniversalWorkflowItemId orderId, String message) {
        if (pendingProgressTask.isPresent()) {
            pendingProgressTask.get().cancel();
        }

        Consumer<ViewingFrame> showProgress = (frame) -> {
            showProgressAndDisableClose(frame, message, orderId, LOADING_PROGRESS_DELAY_MS);
        };
        this.pendingProgressTask = Optional.of(new ProgressPanelHandler("showProgressPanel", showProgress));
    }

    @Override
    public void orderParkingInMediator(UniversalWorkflowItemId orderId, String message) {
        if (pendingProgressTask.isPresent()) {
            pendingProgressTask.get().cancel();
        }

        Consumer<ViewingFrame> showProgress = (frame) -> {
            showProgressAndDisableClose(frame, message, orderId, PARKING_PROGRESS_DELAY_MS);
        };
        this.pendingProgressTask = Optional.of(new ProgressPanelHandler("showProgressPanel", showProgress));
    }

    /**
     * Disables closing on each frame it is given. Only the frame whose workflow item id equals
     * orderId shows the message with the delay; other frames get a blocking panel. For example,
     * when order A loads with frames showing A and B, the A frame shows progress and the B frame
     * is blocked.
     */
    private static void showProgressAndDisableClose(ViewingFrame frame, String message, 
            UniversalWorkflowItemId orderId, long delayMs) {
        UniversalWorkflowItemId currentFrameOrderId = frame.getFrameState().getWorkflowItemId();

        DebugUtilities.printTrace("IvFacade is disabling window close event on frame: " + currentFrameOrderId);

        frame.createDataFilterSupplier().createFrameHandler(frame).setClosingEnabled(false);

        GlassPaneManager glassPaneManager = frame.getGlassPaneManager();
        if (orderId.equals(currentFrameOrderId)) {
            // Math.toIntExact throws ArithmeticException if delayMs exceeds the int range.
            glassPaneManager.showProgressPanel(message, Math.toIntExact(delayMs));
        } else {
            glassPaneManager.showBlockingPanel();
        }
    }

    /**
     * Reverses showProgressAndDisableClose: it hides the progress panel, then re-enables closing
     * of the frame.
     */
    private static void hideProgressAndEnableClose(ViewingFrame frame) {
        GlassPaneManager glassPaneManager = frame.getGlassPaneManager();
        glassPaneManager.hideProgressPanel();

        DebugUtilities.printTrace("IvFacade is enabling window close event on frame: " + 
                frame.getFrameState().getWorkflowItemId());

        frame.createDataFilterSupplier().createFrameHandler(frame).setClosingEnabled(true);
    }

    @Override
    public void makeCurrent(UniversalWorkflowItemId orderId) {
        WorkflowLoader.isItemLoaded(orderId, session);
    }

    @Override
    public void prefetchOrder(final WorkflowItemId order, final List<String> priorStudyAccessions, final OrderPrefetchListener prefetchListener) {
        OrderPrefetcher.startPrefetch(order, priorStudyAccessions, prefetchListener, session);
    }

    /*
     * Closes the viewer frames showing the order. When the session has a single frame, that frame
     * stays open and is emptied of the order instead (closing it would close the viewer).
     */
    @Override
    public void closeOrder(UniversalWorkflowItemId orderId) {
        for (ViewingFrame frame : framesForOrder(orderId)) {
            if (frame.getSession().getFrameCount() == 1) {
                frame.getFrameState().resetLayout();
            } else {
                frame.close();
            }
        }
    }

    @Override
    public void finishedOrderClosing(UniversalWorkflowItemId orderId) {
        // The WorkflowItemFinishedEvent is published on the session event bus through
        // invokeNowOrLater, the same route gatherClosingMetadata uses to reach the event dispatch
        // thread.
        EventQueueUtilities.invokeNowOrLater(() -> session.getEventBus().publish(new WorkflowItemFinishedEvent(orderId)));
    }

    @Override
    public void putAside(UniversalWorkflowItemId orderId, boolean putAside) {
        // The flag is copied onto every frame of the order as its linked stacking state; if no
        // frame shows the order, nothing changes.
        for (ViewingFrame frame : framesForOrder(orderId)) {
            frame.setLinkedStacking(putAside);
        }
    }

    /**
     * Keeps only VIEWER frames whose workflow item id equals orderId exactly. The result is a set,
     * so each frame appears once, and it is empty when no frame shows the order.
     */
    private Collection<ViewingFrame> framesForOrder(final UniversalWorkflowItemId orderId) {
        return session.getMainframeWindows().stream()
                .filter(frame -> frame.getFrameType() == FrameType.VIEWER)
                .filter(frame -> frame.getFrameState().getWorkflowItemId().equals(orderId))
                .collect(Collectors.toSet());
    }

    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId orderId, ClosingIntention intent) {
        // Requires setViewerListener first, although the metadata is collected here on the calling
        // thread and returned to the caller rather than sent to the listener.
        if (viewerListener == null) {
            throw new IllegalStateException("IvFacade:mViewerListener is not initialized");
        }

        return collectClosingMetadata(orderId, intent).getMetadata();
    }


    /**
     * Uses LoaderUtilities.frameMatching over the mainframe state's viewing frames, unlike the
     * exact id comparison in framesForOrder. It concatenates the closing metadata of each match;
     * with no match it wraps an empty list.
     */
    private CollectedClosingMetadata collectClosingMetadata(UniversalWorkflowItemId orderId, ClosingIntention intent) {
        List<ClosingMetadata> collected = new ArrayList<>();
        Predicate<ViewingFrame> isMatch = LoaderUtilities.frameMatching(orderId);
        for (ViewingFrame frame : session.getMainframeState().getViewingFrames()) {
            if (isMatch.apply(frame)) {
                collected.addAll(frame.getFrameState().getClosingMetadata(true, intent));
            }
        }
        return new CollectedClosingMetadata(orderId, collected);
    }

    @Override
    public void gatherClosingMetadata(final UniversalWorkflowItemId orderId, final ClosingIntention intent) {
        if (viewerListener == null) {
            throw new IllegalStateException("IvFacade:mViewerListener is not initialized");
        }

        /*
         * The metadata is collected and sent on the event dispatch thread.
         */
        EventQueueUtilities.invokeNowOrLater(() -> viewerListener.sendClosingMetadata(collectClosingMetadata(orderId, intent)));
    }

    @Override
    public void setViewerListener(WorkflowViewerListener listener) {
        viewerListener = listener;
    }

    private void notifyOrderClosed(OrderEvent order) {
        if (viewerListener != null) {
            viewerListener.orderClosed(order);
        }
    }

    final void notifyOrderCurrent(OrderEvent order) {
        if (viewerListener != null) {
            viewerListener.orderCurrent(order);
        }
    }

    /**
     * Precondition: setViewerListener must already have supplied a listener, because the call goes
     * straight to it.
     */
    ClosingMetadataResult confirmClosingOnViewer(final UniversalWorkflowItemId orderId, final ClosingIntention intent) {
        return viewerListener.confirmClosing(orderId, intent);
    }

    @Override
    public Map<String, Integer> getLocalImageCount(final Set<String> accessions) throws IOException, IllegalArgumentException {
        // Same local count query the prefetcher uses. It runs on the calling thread and may throw
        // IOException.
        return new InstanceCountQuery().countByAccessionNumber(accessions);
    }

    public void release() {
        // Detaches the layout listener held by the ActiveOrderTracker.
        workflowBridge.unregisterLayoutListener();
    }

    @Override
    public void notifyOfNewPriorOrders(final UniversalWorkflowItemId orderId, Set<OrderId> priorOrders) {
        // Every frame of the session is offered the prior orders; frames without a
        // ReportFrameExtender are skipped.
        for (ViewingFrame frame : session.getMainframeWindows()) {
            ReportFrameExtender extender = frame.getFrameExtenderList().getExtension(ReportFrameExtender.class);
            if (extender == null) {
                continue;
            }
            extender.setSelectedOrderIds(orderId, priorOrders);
        }
    }

    @Override
    public void patientPriorOrderSelected(UniversalWorkflowItemId orderId, final OrderId priorOrderId) {
        // Only the first matching frame's thumbnails change; if no frame shows the order, the
        // selection is ignored.
        final ViewingFrame frame = ViewerFrameFinder.findFrame(session, orderId);
        if (frame == null) {
            return;
        }
        ThumbnailFeature.getThumbnailState(frame).selectOrder(priorOrderId);
    }

    @Override
    public void setChatStatusMessage(String status) {
        final InstantMessagingSessionState chatHandler = session.getComponent(InstantMessagingSessionState.class);
        // Sessions without an instant messaging component ignore the status.
        if (chatHandler == null) {
            return;
        }
        chatHandler.sendMessage(status);
    }
    

    /**
     * Both lock callbacks prompt the user, and declining closes the order's frames through
     * closeOrder.
     */
    private WorklistLockingErrorHandler createLockingErrorHandler(OrderClosingTabListener closeListener) {
        return new WorklistLockingErrorHandler() {
            @Override
            public void lockError(String originalMessage, String userName, boolean localProductLock, UniversalWorkflowItemId orderId, boolean isExclusiveLocking) {
                promptForLockOption(originalMessage, userName, localProductLock, orderId);
            }

            @Override
            public void unknownLockingError(String originalMessage, UniversalWorkflowItemId orderId, boolean isExclusiveLocking) {
                // An unknown error is prompted as a local lock, so the leave-open choice is
                // offered, with a localized warning title in place of the user name.
                promptForLockOption(originalMessage, WorklistMessages.localize("IvFacade.Warning.Error.Title"), true, orderId);
            }

            private void promptForLockOption(String originalMessage, String userName, boolean localProductLock, UniversalWorkflowItemId orderId) {
                List<String> lockOptions = Lists.newArrayList();
                // For a local product lock the options are [LEAVE_ORDER_OPEN, CLOSE_ORDER];
                // otherwise the only option is [CLOSE_ORDER].
                if (localProductLock) {
                    lockOptions.add(DictationLockErrorUtilities.LEAVE_ORDER_OPEN);
                }
                lockOptions.add(DictationLockErrorUtilities.CLOSE_ORDER);
                String[] closeOptions = lockOptions.toArray(new String[0]);
                // A false answer from doAskBeforeOpening closes the order, and a true answer
                // leaves it loaded.
                if (!DictationLockErrorUtilities.doAskBeforeOpening(orderId.getAccessionNumber(), userName, originalMessage, closeOptions, 
                        new SwingUserPromptInterface(null))) {
                    ViewerSystemFacade.this.closeOrder(orderId);
                }
            }
        };
    }

    /**
     * When the worklist reports that the last tab of an order has closed, focus returns to the
     * PatientSearch tab of the search frame, if the session has one.
     */
    private OrderClosingTabListener createReturnTabListener() {
        return new OrderClosingTabListener() {
            @Override
            public void returnToOriginatingTab(UniversalWorkflowItemId orderId) {
                SearchFrame searchFrame = session.getSearchFrame();
                if (searchFrame == null) {
                    return;
                }
                DebugManager.getDefault().printTrace("Setting focus on Search tab since the last patient record tab was closed (" + orderId + ") and it was launched from there");
                searchFrame.selectTab("PatientSearch");
            }
        };
    }
    
    @Override
    public void logout() {
        SwitchUsersHandler.switchUsers();
    }

}
