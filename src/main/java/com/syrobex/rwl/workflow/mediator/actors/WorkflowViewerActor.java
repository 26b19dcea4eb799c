/*
 * Connects a WorkflowViewer to the mediator's event bus in both directions. Mediator events arrive
 * at the @EventHandler methods and become viewer calls. Some of these calls go through
 * WorkflowActorUtils.invokeNowOrLaterOnEdt, and the others run directly on the actor's executor.
 * In the other direction, the nested listener that the constructor registers with the viewer turns
 * viewer callbacks into Viewer* events on the bus. Closing confirmation is a round trip:
 * confirmClosing stores a new FutureClosingMetadataResult in the actor, publishes a gather request
 * and returns that future at once, and closingMetadataReady later fills it with the metadata the
 * mediator sends back. The only mutable state is mClosingMetadataResult, which each confirmation
 * replaces.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.FutureClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.ClosingMetadataReadyEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerGatherClosingMetadataEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerRefreshOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorClosingMetadataReadyForViewerEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorDictateOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFinishedClosingEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorGatherClosingMetadataForOther;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorMakeCurrentEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorOpenForReportReviewEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPeerReviewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPendingTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPutAsideOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorRefreshOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorStartTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorStopTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorViewOrderEvent;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewer;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Objects;
import java.util.function.Consumer;

public class WorkflowViewerActor extends Actor<WorkflowViewerActor, ThreadEventExecutorService<WorkflowViewerActor>> {
    private final WorkflowViewer mWorkflowViewer;
    private final WorkflowViewerListener mViewerListener;
    private final PrefixLogger mLogger;
    /**
     * Future most recently handed to the viewer by confirmClosing. It is null until the first
     * confirmation, and because each confirmation overwrites it, only the latest one can receive
     * metadata.
     */
    private FutureClosingMetadataResult mClosingMetadataResult;

    public WorkflowViewerActor(EventBus eventBus, SharedEventExecutorThread executorService,
            EventRecorder recorder, WorkflowViewer workflowViewer) {
        // The simple class name serves as both the actor name and the executor name, and toString
        // returns it too.
        super(WorkflowViewerActor.class.getSimpleName(), eventBus,
                EventExecutorServices.asActiveMethod(WorkflowViewerActor.class.getSimpleName(), recorder, executorService), recorder);
        mWorkflowViewer = Objects.requireNonNull(workflowViewer);
        // The listener gets setters as callbacks rather than the actor's field, so it can swap the
        // pending future and publish metadata without touching actor internals.
        Consumer<FutureClosingMetadataResult> metadataConsumer = this::replaceClosingMetadataFuture;
        // The actor itself is passed as the ActorRef, so gather requests carry this actor as their
        // origin.
        mViewerListener = new WorkflowViewerListenerImpl(this, eventBus, metadataConsumer, this::sendClosingMetadata);
        // From this point on, viewer callbacks reach the bus through mViewerListener.
        mWorkflowViewer.setViewerListener(mViewerListener);
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    /**
     * Returns the same instance that was registered on the viewer, so callers can drive the
     * viewer-to-bus path directly.
     */
    public WorkflowViewerListener getViewerListener() {
        return mViewerListener;
    }

    @Override
    protected WorkflowViewerActor getInitialBehavior(String behaviorName) {
        // The actor has only one behavior, itself, whatever name is asked for.
        return this;
    }

    @EventExecutorService.ExecutionExceptionHandler
    public void exception(Throwable t) {
        // Handler exceptions are printed with the actor name and not rethrown, so a failing event
        // does not stop later ones.
        DebugUtilities.printException("Exception in " + getName(), t);
    }

    @EventHandler
    public final void startTransition(MediatorStartTransitionEvent startEvt){
        mLogger.printTrace("Handling MediatorStartTransitionEvent for: " + startEvt.getOrderEvent());
        // A transition starts by showing the progress panel with the generic initial loading
        // message.
        showProgressPanel(startEvt.getOrderEvent(), WorkflowLocalization.getString("StartTransitionEvent.InitialLoadingMessage"));
    }

    @EventHandler
    public final void pendingTransition(MediatorPendingTransitionEvent pendingEvt){
        mLogger.printTrace("Handling MediatorPendingTransitionEvent for: " + pendingEvt.getOrderEvent());
        // While other actors hold up the transition, the message names them, formatted into the
        // localized template.
        showProgressPanel(pendingEvt.getOrderEvent(), WorkflowLocalization.getString(
                "PendingTransitionEvent.WaitingForActors", pendingEvt.getPendingActorsNames()));
    }

    @EventHandler
    public final void stopTransition(MediatorStopTransitionEvent stopEvt){
        mLogger.printTrace("Handling MediatorStopTransitionEvent for: " + stopEvt.getOrderEvent());
        // The end of the transition is reported straight to the viewer, with no EDT hand-off.
        mWorkflowViewer.finishedLoadingOrderInMediator();
    }

    @EventHandler
    public void closeOrder(MediatorCloseOrderEvent closeEvt){
        mLogger.printTrace("Handling: " + closeEvt);
        // The close is handed to WorkflowActorUtils.invokeNowOrLaterOnEdt rather than called on
        // the actor thread.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.closeOrder(closeEvt.getItemId()));
    }

    @EventHandler
    public void finishedClosing(MediatorFinishedClosingEvent finishedClosingEvent){
        mLogger.printTrace("Handling: " + finishedClosingEvent);
        // The viewer hears of the completed close directly, only after the mediator has finished
        // closing.
        mWorkflowViewer.finishedOrderClosing(finishedClosingEvent.getItemId());
    }

    @EventHandler
    public void dictationOpened(MediatorOpenOrderEvent openEvt){
        // Opens in unknown mode and passes on the tab-closing listener and whether a locking error
        // should show a dialog.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.openOrderInUnknownMode(openEvt.getItemId(),
                openEvt.getPatientName(), openEvt.getClosingTabListener(), openEvt.isShowDialogOnLockingError()));
    }

    @EventHandler
    public void putAside(MediatorPutAsideOrderEvent putAsideEvt){
        // Called directly, with the aside flag from the event deciding whether the order is set
        // aside or brought back.
        mWorkflowViewer.putAside(putAsideEvt.getItemId(), putAsideEvt.getIsAside());
    }

    @EventHandler
    public void dictateOrder(MediatorDictateOrderEvent dictateEvt){
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.dictateOrder(dictateEvt.getItemId(), dictateEvt.getPatientName()));
    }

    @EventHandler
    public void makeCurrent(MediatorMakeCurrentEvent makeCurrentEvt){
        mWorkflowViewer.makeCurrent(makeCurrentEvt.getItemId());
    }

    @EventHandler
    public void peerReviewOpen(MediatorPeerReviewOrderEvent peerReviewEvt){
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.peerReviewOrder(peerReviewEvt.getItemId(),
                peerReviewEvt.getPatientName(), peerReviewEvt.getClosingTabListener()));
    }

    @EventHandler
    public void reportReviewOpen(MediatorOpenForReportReviewEvent openForReportReviewEvent){
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.openForReportReview(openForReportReviewEvent.getItemId(),
                openForReportReviewEvent.getPatientName(), openForReportReviewEvent.getClosingTabListener()));
    }

    @EventHandler
    public void refreshOrder(MediatorRefreshOrderEvent refreshOrderEvent){
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.refreshOrder(refreshOrderEvent.getItemId()));
    }

    @EventHandler
    public void orderViewed(MediatorViewOrderEvent viewOrderEvent){
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowViewer.viewOrder(viewOrderEvent.getItemId(),
                viewOrderEvent.getPatientName(), viewOrderEvent.getClosingTabListener()));
    }

    @EventHandler
    public void gatherClosingMetadata(MediatorGatherClosingMetadataForOther gatherClosingMetadataEvent){
        mLogger.printTrace("Handling: " + gatherClosingMetadataEvent);
        // Asks the viewer for closing metadata on another party's behalf. The viewer's answer
        // returns through the listener's sendClosingMetadata and is published as a
        // ClosingMetadataReadyEvent.
        mWorkflowViewer.gatherClosingMetadata(gatherClosingMetadataEvent.getItemId(), gatherClosingMetadataEvent.getClosingIntention());
    }

    @EventHandler
    public void closingMetadataReady(MediatorClosingMetadataReadyForViewerEvent closingMetadataReadyForViewerEvent){
        mLogger.printTrace("Handling: " + closingMetadataReadyForViewerEvent);
        // The field is null when no confirmClosing went through this listener, so metadata with
        // nowhere to go is only logged.
        if(mClosingMetadataResult == null){
            mLogger.printWarning("No closing metadata result to populate, the close was probably triggered from somewhere else.");
        }else{
            // Completes the future the viewer received from confirmClosing. The field is not
            // cleared, so a second ready event would set metadata on the same future again.
            mClosingMetadataResult.setMetadata(closingMetadataReadyForViewerEvent.getMetadata());
        }
    }

    @VisibleForTesting
    public FutureClosingMetadataResult getClosingMetadataResult() {
        return mClosingMetadataResult;
    }

    @Override
    public String toString() {
        return getName();
    }

    @VisibleForTesting
    protected void replaceClosingMetadataFuture(FutureClosingMetadataResult futureClosingMetadataResult) {
        // Called through the listener's consumer and rejects null, so the field is only ever null
        // before the first confirmation.
        mClosingMetadataResult = Objects.requireNonNull(futureClosingMetadataResult);
    }

    private void sendClosingMetadata(CollectedClosingMetadata metadata) {
        // The event's source is this actor, and its payload is the metadata the viewer collected.
        ClosingMetadataReadyEvent closingMetadataReadyEvent = new ClosingMetadataReadyEvent(this, metadata);
        mLogger.printTrace("Publishing: " + closingMetadataReadyEvent);
        getEventBus().get().publish(closingMetadataReadyEvent);
    }

    private void showProgressPanel(OrderEvent orderEvent, String message) {
        WorklistLoadType loadType = orderEvent.getLoadType();
        UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();
        mLogger.printTrace("Got call to showProgressPanel for :" + itemId.getAccessionNumber() +
                " with loadType: " + loadType);
        // NO_LOAD means the order is parked rather than loaded. A null load type fails this equals
        // check and takes the loading branch.
        if(WorklistLoadType.NO_LOAD.equals(loadType)) {
            mWorkflowViewer.orderParkingInMediator(itemId, message);
        } else {
            mWorkflowViewer.orderLoadingInMediator(itemId, message);
        }
    }

    @FunctionalInterface
    public interface ClosingMetadataSender {
        void sendClosingMetadata(CollectedClosingMetadata metadata);
    }

    @VisibleForTesting
    static class WorkflowViewerListenerImpl implements WorkflowViewerListener {
        private final ActorRef mViewerActor;
        private final EventBus mEventBus;
        private final Consumer<FutureClosingMetadataResult> mClosingMetadataResultConsumer;
        private final ClosingMetadataSender mClosingMetadataSender;
        private final PrefixLogger mLogger;

        public WorkflowViewerListenerImpl(ActorRef viewerActor, EventBus eventBus,
                Consumer<FutureClosingMetadataResult> closingMetadataResultConsumer,
                ClosingMetadataSender closingMetadataSender) {
            mViewerActor = Objects.requireNonNull(viewerActor);
            mEventBus = Objects.requireNonNull(eventBus);
            mClosingMetadataResultConsumer = Objects.requireNonNull(closingMetadataResultConsumer);
            mClosingMetadataSender = Objects.requireNonNull(closingMetadataSender);
            mLogger = PrefixLogger.createWithSimpleName(this);
        }

        @Override
        public void orderCurrent(OrderEvent orderEvent) {
            // Only REFRESH becomes a refresh event, and every other load type, NO_LOAD included,
            // is published as an open.
            if(orderEvent.getLoadType().equals(WorklistLoadType.REFRESH)){
                publishEvent(new ViewerRefreshOrderEvent(orderEvent));
            }else{
                publishEvent(new ViewerOpenOrderEvent(orderEvent));
            }
        }

        @Override
        public void orderClosed(OrderEvent orderEvent) {
            publishEvent(new ViewerCloseOrderEvent(orderEvent));
        }

        @Override
        public ClosingMetadataResult confirmClosing(UniversalWorkflowItemId itemId,
                ClosingConfirmationUtilities.ClosingIntention intention) {
            // A fresh future is created for each confirmation, so a result from an earlier
            // confirmation can never complete this one.
            FutureClosingMetadataResult futureClosingMetadataResult = new FutureClosingMetadataResult();
            // The future must be stored in the actor before the gather event is published.
            // Otherwise a ready event handled quickly would find no future, or the previous one,
            // and this one would never complete.
            mClosingMetadataResultConsumer.accept(futureClosingMetadataResult);
            publishEvent(new ViewerGatherClosingMetadataEvent(mViewerActor, itemId, intention));
            mLogger.printTrace("Returning FutureClosingMetadataResult to the Viewer.");
            // Returns at once without waiting. The viewer gets its metadata when
            // closingMetadataReady sets it on this future.
            return futureClosingMetadataResult;
        }

        @Override
        public void sendClosingMetadata(CollectedClosingMetadata collectedClosingMetadata) {
            // Forwards to the actor's sendClosingMetadata, which publishes with the actor as
            // source.
            mClosingMetadataSender.sendClosingMetadata(collectedClosingMetadata);
        }

        private void publishEvent(Object event){
            mLogger.printTrace("Publishing " + event);
            // Publishes on the bus given at construction, which in this file is the same bus the
            // actor was built with.
            mEventBus.publish(event);
        }
    }
}
