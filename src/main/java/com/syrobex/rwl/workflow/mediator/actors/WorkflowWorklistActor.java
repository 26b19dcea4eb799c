/*
 * Applies mediator requests to the shared WorkflowWorklist and reports the outcome back on the
 * event bus. Each @EventHandler method takes one mediator event and calls the matching worklist
 * operation. The open, park and close handlers then publish an acknowledgement carrying the same
 * OrderEvent. The closing-metadata handler publishes the collected metadata instead. Put-aside
 * publishes nothing. Opening the next order and lock results are passed to
 * WorkflowActorUtils.invokeNowOrLaterOnEdt rather than run inline. The static factory supplies the
 * inbound side: a WorkflowWorklistControl that turns worklist calls into events.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckCloseEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckOpenEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckParkEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ClosingMetadataReadyEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorDictationLockProcessedEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagParkOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorOpenNextOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPutAsideOrderEvent;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.ExecutionExceptionHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.DictationLockStatus.StatusType;
import com.syrobex.worklist.workflow.WorkflowWorklist;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.List;
import java.util.Objects;

public class WorkflowWorklistActor extends Actor<WorkflowWorklistActor, ThreadEventExecutorService<WorkflowWorklistActor>> {

    /**
     * Passed as the notify flag by both lock-error branches in lockProcessed, so those handlers
     * are always called with false.
     */
    @VisibleForTesting
    public static final boolean DO_NOT_NOTIFY_USER = false;
    /**
     * The one worklist that every handler changes; it is fixed at construction and must not be
     * null.
     */
    private final WorkflowWorklist mWorkflowWorklist;
    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    public WorkflowWorklistActor(EventBus eventBus, SharedEventExecutorThread sharedEventExecutorThread,
            EventRecorder eventRecorder, WorkflowWorklist workflowWorklist) {
        // The simple class name is used both as the actor's name and as the name of the executor
        // built on the shared thread, and both are given the same recorder.
        super(WorkflowWorklistActor.class.getSimpleName(), eventBus,
                EventExecutorServices.asActiveMethod(WorkflowWorklistActor.class.getSimpleName(),
                        eventRecorder, sharedEventExecutorThread), eventRecorder);
        // A null worklist fails here rather than later inside a handler.
        mWorkflowWorklist = Objects.requireNonNull(workflowWorklist);
    }

    @Override
    protected WorkflowWorklistActor getInitialBehavior(String actorName) {
        // The actor is its own behavior, so the annotated methods of this class are the handlers
        // it runs.
        return this;
    }

    @ExecutionExceptionHandler
    public void exception(Throwable exception) {
        // The throwable is only printed, labelled with the actor name; nothing is published in its
        // place.
        DebugUtilities.printException("Exception in " + getName(), exception);
    }

    @Override
    public String getUiName() {
        // Label for display, taken from the localization key rather than from getName.
        return WorkflowLocalization.getString("WorkflowWorklistActor.Name");
    }

    @EventHandler
    public final void flagOpenOrder(MediatorFlagOpenOrderEvent mediatorFlagOpenOrderEvent) {
        // The ack is published only after flagOrderAsCurrent returns, so if the flag call throws,
        // no AckOpenEvent goes out.
        mWorkflowWorklist.flagOrderAsCurrent(mediatorFlagOpenOrderEvent.getOrderEvent());
        getEventBus().get().publish(new AckOpenEvent(this, mediatorFlagOpenOrderEvent.getOrderEvent()));
    }

    @EventHandler
    public final void flagParkOrder(MediatorFlagParkOrderEvent mediatorFlagParkOrderEvent) {
        mLogger.printTrace(
            "Handling FlagParkOrderEvent for order event: " + mediatorFlagParkOrderEvent.getOrderEvent());
        // The trace lines come before and after this call, so a log that has the first line but
        // not the second shows the park flag did not finish.
        mWorkflowWorklist.flagOrderAsParked(mediatorFlagParkOrderEvent.getOrderEvent());
        mLogger.printTrace(
            "Publishing MediatorActorAckEvent for order event: " + mediatorFlagParkOrderEvent.getOrderEvent());
        // Uses the two-argument constructor, so the ack always reports COMPLETED_RESULT.
        getEventBus().get().publish(new AckParkEvent(this, mediatorFlagParkOrderEvent.getOrderEvent()));
    }

    @EventHandler
    public final void gatherClosingMetadata(MediatorGatherClosingMetadata metadata) {
        // The same item id is used to confirm closing and to build the metadata, so
        // ClosingMetadataReadyEvent.getItemId returns the id of the request.
        List closingMetadata = mWorkflowWorklist.confirmClosing(metadata.getItemId(),
                metadata.getClosingIntention());
        CollectedClosingMetadata collectedMetadata = new CollectedClosingMetadata(metadata.getItemId(),
                closingMetadata);
        getEventBus().get().publish(new ClosingMetadataReadyEvent(this, collectedMetadata));
    }

    @EventHandler
    public final void flagCloseOrder(MediatorFlagCloseOrderEvent mediatorFlagCloseOrderEvent) {
        // Flagging comes before the ack, as in the open and park handlers.
        mWorkflowWorklist.flagOrderAsClosed(mediatorFlagCloseOrderEvent.getOrderEvent());
        getEventBus().get().publish(new AckCloseEvent(this, mediatorFlagCloseOrderEvent.getOrderEvent()));
    }

    @EventHandler
    public final void putAside(MediatorPutAsideOrderEvent event) {
        // Unlike the flag handlers, this one publishes no acknowledgement.
        mWorkflowWorklist.putAsideStateChanged(event.getItemId(), event.getIsAside());
    }

    @EventHandler
    public final void openNextOrder(MediatorOpenNextOrderEvent event) {
        mLogger.printTrace("Handling: " + event);
        // The worklist call goes through invokeNowOrLaterOnEdt instead of running directly in this
        // handler.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mWorkflowWorklist.openNextOrder());
    }

    @EventHandler
    public final void lockProcessed(MediatorDictationLockProcessedEvent event) {
        // All the work, including reading the event fields, happens inside the deferred block.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> {
            UniversalWorkflowItemId itemId = event.getItemId();
            DictationLockStatus lockStatus = event.getLockStatus();
            WorklistLockingErrorHandler lockingErrorHandler = event.getLockingErrorHandler();
            // The notifier is told before the status is checked, so it hears about failed locks as
            // well as successful ones.
            event.getLockProcessedNotifier().lockProcessed();
            if (!lockStatus.isSuccess()) {
                // An ERROR status goes to unknownLockingError with the status's own message. For
                // example, an ERROR carrying message "m" leads to unknownLockingError("m", itemId,
                // false). Every other non-success type is passed, with its lock owner and lock
                // status, to DictationSystemUtilities.
                if (lockStatus.getStatusType() == StatusType.ERROR) {
                    lockingErrorHandler.unknownLockingError(lockStatus.getOtherErrorMessage(), itemId, DO_NOT_NOTIFY_USER);
                } else {
                    DictationSystemUtilities.invokeLockErrorHandler(lockStatus.getLockOwner(), lockStatus.getLockStatus(),
                            DO_NOT_NOTIFY_USER, itemId, lockingErrorHandler);

                }
            }
        });
    }

    @Override
    public String toString() {
        // Prints as the actor name.
        return getName();
    }

    /**
     * Gives callers a control that publishes on the given bus; the control holds no reference to
     * this actor.
     */
    public static WorkflowWorklistControl createWorkflowWorklistControl(EventBus globalEventBus) {
        return new WorkflowWorklistControlImpl(globalEventBus);
    }
}
