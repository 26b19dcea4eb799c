/*
 * Connects a patient record system to the workflow event bus in both directions. Mediator events
 * reach the handlers below through an executor built on the shared workflow thread passed in. Each
 * handler forwards its event to the WorkflowPatientRecordSystem, and the open, park and close
 * handlers then publish an acknowledgement on the bus. In the other direction, the constructor
 * creates a control object and registers it with the record system, so calls made from the record
 * side come back onto the bus as incoming events. Closing takes two steps: gatherClosingMetadata
 * collects intentions from the record system, and closingMetadataReady processes answers to
 * requests this actor started.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckCloseEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckOpenEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckParkEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ClosingMetadataReadyEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorClosingMetadataReadyForOther;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagParkOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPendingTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPutAsideOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorRefreshOrderEventFromViewer;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorStartTransitionEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorStopTransitionEvent;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklist.workflow.WorkflowPatientRecordSystem;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;
import java.util.Objects;

public class WorkflowPatientRecordActor extends
        Actor<WorkflowPatientRecordActor, ThreadEventExecutorService<WorkflowPatientRecordActor>> {

    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
    private final WorkflowPatientRecordSystem mPatientRecordManager;
    /**
     * Created once in the constructor and shared with the record system; it publishes to this
     * actor's bus and names this actor as the source of closing requests.
     */
    private final WorkflowPatientRecordControl mPatientRecordControl;

    public WorkflowPatientRecordActor(EventBus eventBus, SharedEventExecutorThread workflowExecutorThread,
        EventRecorder eventRecorder, WorkflowPatientRecordSystem patientRecordManager) {
        // The simple class name serves both as the actor name and as the executor name, and the
        // executor is bound to the shared workflow thread given by the caller.
        super(WorkflowPatientRecordActor.class.getSimpleName(), eventBus,
                EventExecutorServices.asActiveMethod(WorkflowPatientRecordActor.class.getSimpleName(), eventRecorder,
                        workflowExecutorThread), eventRecorder);

        mPatientRecordManager = Objects.requireNonNull(patientRecordManager);

        // Must come after the super call, because the control's constructor reads this actor's
        // event bus.
        mPatientRecordControl = new WorkflowPatientRecordControlImpl(this);

        // Registration comes last so the record system receives a fully built control; from this
        // point on, its calls publish incoming events.
        mPatientRecordManager.setWorkflowPatientRecordControl(mPatientRecordControl);
    }

    public WorkflowPatientRecordControl getPatientRecordControl() {
        return mPatientRecordControl;
    }

    @Override
    protected WorkflowPatientRecordActor getInitialBehavior(String startStateName) {
        // There is only one behavior: the actor itself handles every event, whatever start state
        // name is given.
        return this;
    }

    @EventExecutorService.ExecutionExceptionHandler
    public void exception(Throwable throwable) {
        // A handler failure is only printed with the actor name. If the throw comes before the
        // publish call, no acknowledgement goes out for that event.
        DebugUtilities.printException("Exception in " + getName(), throwable);
    }

    @Override
    public String getUiName() {
        return WorkflowLocalization.getString("WorkflowPatientRecordActor.Name");
    }

    @EventHandler
    public final void startTransition(MediatorStartTransitionEvent startTransitionEvent) {
        mLogger.printTrace("Got StartTransitionEvent for " + startTransitionEvent.getOrderEvent());

        showProgressPanel(startTransitionEvent.getOrderEvent(),
                WorkflowLocalization.getString("StartTransitionEvent.InitialLoadingMessage"));
    }

    @EventHandler
    public final void pendingTransition(MediatorPendingTransitionEvent pendingTransitionEvent) {
        mLogger.printTrace("Got PendingTransitionEvent for order event: " + pendingTransitionEvent.getOrderEvent());

        // The waiting message is filled with the names of the actors still pending, so the panel
        // shows which ones hold up the transition.
        showProgressPanel(pendingTransitionEvent.getOrderEvent(), WorkflowLocalization.getString(
                "PendingTransitionEvent.WaitingForActors", pendingTransitionEvent.getPendingActorsNames()));
    }

    @EventHandler
    public final void stopTransition(MediatorStopTransitionEvent stopTransitionEvent) {
        mLogger.printTrace("Got StopTransitionEvent for " + stopTransitionEvent.getOrderEvent());
        mPatientRecordManager.hideProgressPanel();
    }

    @EventHandler
    public final void flagOpenOrder(MediatorFlagOpenOrderEvent flagOpenOrderEvent) {
        // The flag is set through invokeAndWaitOnEdt, which blocks this handler until the update
        // has run, so AckOpenEvent is published only after the order is flagged current.
        WorkflowActorUtils.invokeAndWaitOnEdt(
                () -> mPatientRecordManager.flagOrderAsCurrent(flagOpenOrderEvent.getOrderEvent()));

        getEventBus().get().publish(new AckOpenEvent(this, flagOpenOrderEvent.getOrderEvent()));
    }

    @EventHandler
    public void refreshOrder(MediatorRefreshOrderEventFromViewer refreshOrderEvent) {
        mLogger.printTrace("Handling: " + refreshOrderEvent);
        WorkflowActorUtils
                .invokeAndWaitOnEdt(() -> mPatientRecordManager.refreshOrder(refreshOrderEvent.getItemId()));
    }

    @EventHandler
    public final void flagParkOrder(MediatorFlagParkOrderEvent flagParkOrderEvent) {
        mLogger.printTrace("Handling FlagParkOrderEvent for order event: " + flagParkOrderEvent.getOrderEvent());
        // Unlike open and close, parking is flagged directly on the actor's executor rather than
        // through invokeAndWaitOnEdt.
        mPatientRecordManager.flagOrderAsParked(flagParkOrderEvent.getOrderEvent());
        mLogger.printTrace("Publishing MediatorActorAckEvent for order event: " + flagParkOrderEvent.getOrderEvent());

        getEventBus().get().publish(new AckParkEvent(this, flagParkOrderEvent.getOrderEvent()));
    }

    @EventHandler
    public void closingMetadataReady(MediatorClosingMetadataReadyForOther metadataReadyEvent) {
        // Any subscriber can receive this event. This actor skips it unless it is the source
        // actor, which triggerClosing in the control sets by wrapping the request in
        // ActorClosingMetadataRequest.
        if (!this.equals(metadataReadyEvent.getSourceActor())) {
            return;
        }
        mLogger.printTrace("Handling: " + metadataReadyEvent);
        WorkflowActorUtils.attemptProcessClosingMetadata(metadataReadyEvent.getEnclosedMetadataRequest(),
                metadataReadyEvent.getMetadata(), mLogger);
    }

    @EventHandler
    public final void flagCloseOrder(MediatorFlagCloseOrderEvent closeOrderEvent) {
        WorkflowActorUtils.invokeAndWaitOnEdt(
                () -> mPatientRecordManager.flagOrderAsClosed(closeOrderEvent.getOrderEvent()));

        getEventBus().get().publish(new AckCloseEvent(this, closeOrderEvent.getOrderEvent()));
    }

    @EventHandler
    public final void gatherClosingMetadata(MediatorGatherClosingMetadata gatherClosingMetadataEvent) {
        // confirmClosing returns a raw List of intentions for the item. It is paired with the same
        // item id and published as ClosingMetadataReadyEvent with this actor as sender.
        List intentions = mPatientRecordManager.confirmClosing(gatherClosingMetadataEvent.getItemId(),
                gatherClosingMetadataEvent.getClosingIntention());
        CollectedClosingMetadata closingMetadata = new CollectedClosingMetadata(gatherClosingMetadataEvent.getItemId(),
                intentions);
        getEventBus().get().publish(new ClosingMetadataReadyEvent(this, closingMetadata));
    }

    @EventHandler
    public final void handle(MediatorPutAsideOrderEvent putAsideOrderStateEvent) {
        // Passes on only the item id and the aside flag; no acknowledgement is published.
        mPatientRecordManager.putAsideStateChanged(putAsideOrderStateEvent.getItemId(),
                putAsideOrderStateEvent.getIsAside());
    }

    @Override
    public String toString() {
        // Returns the actor name, so log text that concatenates this actor shows the name.
        return getName();
    }

    private void showProgressPanel(OrderEvent orderEvent, String barText) {

        WorklistLoadType loadType = orderEvent.getLoadType();
        String accessionNum = orderEvent.getLoadedItemId().getAccessionNumber();
        mLogger.printTrace("Got call to showProgressPanel for :" + accessionNum + " with loadType: " + loadType);

        // The constant is on the left, so a null load type gets the loading panel instead of
        // throwing. Only NO_LOAD gets the parking panel; every other type, for example an actual
        // load, gets the loading panel.
        if (WorklistLoadType.NO_LOAD.equals(loadType)) {
            mPatientRecordManager.showParkingProgressPanel(barText);
        } else {
            mPatientRecordManager.showLoadingProgressPanel(barText);
        }
    }
}
