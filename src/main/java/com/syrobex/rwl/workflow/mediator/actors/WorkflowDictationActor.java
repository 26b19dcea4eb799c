/*
 * Connects a dictation system to the workflow event bus in both directions. Mediator events arrive
 * at this actor's handlers and become calls on the WorkflowDictationSystem; flag calls go to the
 * EDT through WorkflowActorUtils, and closing metadata and lock status are published back as
 * replies. In the other direction, the constructor registers a WorkflowDictationControlImpl with
 * the dictation system, so dictation callbacks are turned into bus events. Closing is an exchange
 * between parties. gatherClosingMetadata answers another party's request. closingMetadataReady
 * handles the combined reply for a close this actor started: the static helpers save, discard or
 * prompt for panels in other contexts, then confirm or interrupt the close.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.workflow.mediator.events.incoming.ClosingMetadataReadyEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationLockResponseEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorAcquireLockEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorClosingMetadataReadyForOther;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagParkOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPutAsideOrderEvent;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.WorkflowDictationControl;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class WorkflowDictationActor extends Actor<WorkflowDictationActor, ThreadEventExecutorService<WorkflowDictationActor>> {

    private final WorkflowDictationSystem mDictationSystem;
    private final WorkflowDictationControl mDictationListener;
    private final PrefixLogger mLogger;

    public WorkflowDictationActor(
        EventBus eventBus,
        SharedEventExecutorThread workflowWorkQueue,
        EventRecorder eventRecorder,
        WorkflowDictationSystem dictationSystem
    ) {
        super(
            WorkflowDictationActor.class.getSimpleName(),
            eventBus,
            EventExecutorServices.asActiveMethod(WorkflowDictationActor.class.getSimpleName(), eventRecorder, workflowWorkQueue),
            eventRecorder
        );
        // A null dictation system fails here with a NullPointerException, before the control is
        // created or registered.
        mDictationSystem = Objects.requireNonNull(dictationSystem);
        // The control reads this actor's event bus in its own constructor, which works because
        // super(...) has already run. The logger is not yet assigned at this point, so the control
        // must not depend on it.
        mDictationListener = new WorkflowDictationControlImpl(this);
        // Registering the control gives the dictation system its only route back onto the bus:
        // every completed, opened or acknowledged callback it makes is published through this
        // object.
        mDictationSystem.setDictationControl(mDictationListener);

        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public String getUiName() {
        return DictationSystemLabels.getLabel(mDictationSystem.getDictationSystemType());
    }

    public WorkflowDictationControl getDictationListener() {
        return mDictationListener;
    }

    @Override
    protected WorkflowDictationActor getInitialBehavior(String name) {
        // The actor is its own behavior, so the annotated handlers below are the ones dispatched.
        return this;
    }

    @EventExecutorService.ExecutionExceptionHandler
    public void exception(Throwable t) {
        DebugUtilities.printException("Exception in " + getName(), t);
    }

    @EventHandler
    public final void flagOpenOrder(MediatorFlagOpenOrderEvent event) {
        mLogger.printTrace("Handling MediatorFlagOpenOrderEvent for order event: " + event.getOrderEvent());
        // The flag call is handed to the EDT without waiting for a result here. Park and close,
        // below, follow the same pattern.
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mDictationSystem.flagOrderAsCurrent(event.getOrderEvent()));
    }

    @EventHandler
    public final void flagParkOrder(MediatorFlagParkOrderEvent event) {
        mLogger.printTrace("Handling MediatorFlagParkOrderEvent for order event: " + event.getOrderEvent());
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mDictationSystem.flagOrderAsParked(event.getOrderEvent()));
    }

    @EventHandler
    public final void flagCloseOrder(MediatorFlagCloseOrderEvent event) {
        mLogger.printTrace("Handling MediatorFlagCloseOrderEvent for order event: " + event.getOrderEvent());
        WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> mDictationSystem.flagOrderAsClosed(event.getOrderEvent()));
    }

    @EventHandler
    public final void gatherClosingMetadata(MediatorGatherClosingMetadata event) {
        Optional<ClosingContext> context = event.getContext();
        List<ClosingMetadata> closingMetadatas = new ArrayList<>();
        // A request with no context, or with a context that is not a dictation context, asks the
        // dictation system to confirm closing. A dictation context leaves the list empty. A reply
        // is published in both cases, so the requester always gets an answer for the item.
        if (!context.isPresent() || !context.get().isDictationContext()) {
            closingMetadatas = mDictationSystem.confirmClosing(event.getItemId(), event.getClosingIntention());
        }
        CollectedClosingMetadata collectedMetadata = new CollectedClosingMetadata(event.getItemId(), closingMetadatas);
        getEventBus().get().publish(new ClosingMetadataReadyEvent(this, collectedMetadata));
    }

    @EventHandler
    public final void acquireDictationLock(MediatorAcquireLockEvent request) {
        // Unlike the flag handlers, this call blocks until the EDT has run the lock acquisition.
        // The second argument is the fallback status, so a DictationLockResponseEvent is published
        // even when acquisition fails.
        DictationLockStatus lockStatus = WorkflowActorUtils.invokeAndWaitOnEdt(
            () -> mDictationSystem.acquireDictationLock(request.getItemId()),
            new DictationLockStatus("Failed to execute lock acquisition")
        );
        getEventBus().get().publish(new DictationLockResponseEvent(request.getItemId(), lockStatus));
    }

    @EventHandler
    public void handle(MediatorPutAsideOrderEvent putOrderAsideEvent) {
        // This runs directly in the handler, without the EDT hand-off that the flag handlers use.
        mDictationSystem.putAsideStateChanged(putOrderAsideEvent.getItemId(), putOrderAsideEvent.getIsAside());
    }

    @EventHandler
    public void closingMetadataReady(MediatorClosingMetadataReadyForOther event) {
        // Every actor receives this event. Only the actor that was wrapped as the source when the
        // closing was triggered goes on to process it.
        if (!this.equals(event.getSourceActor())) {
            // message is intended for somebody else
            return;
        }

        mLogger.printTrace("Handling: " + event);
        attemptProcessingClosingMetadata(
            event.getEnclosedMetadataRequest(),
            event.getMetadata(),
            mLogger
        );
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Processes metadata if necessary else abort closing
     */
    @VisibleForTesting
    static void attemptProcessingClosingMetadata(
        ClosingMetadataRequest enclosedMetadataRequest,
        CollectedClosingMetadata metadataReadyForOther,
        Log logger
    ) {
        // The verifier is consulted first, and && short-circuits. When the verifier reports the
        // metadata as not ready, no CloseCommand is touched and closingInterrupted runs.
        ClosingConfirmationHandler confirmationHandler = enclosedMetadataRequest.getConfirmationHandler();

        // closingConfirmed runs only after processClosingMetadata returns true; a refused prompt
        // interrupts the closing. If processing throws, neither closingConfirmed nor
        // closingInterrupted is called.
        if (confirmationHandler.getReadyToCloseVerifier().isMetadataReadyToClose(
            enclosedMetadataRequest.getIntention(),
            metadataReadyForOther.getMetadata()
        ) && processClosingMetadata(enclosedMetadataRequest, metadataReadyForOther, logger)) {
            confirmationHandler.closingConfirmed();
        } else {
            confirmationHandler.closingInterrupted();
        }
    }

    /**
     * Manages closing of panels in other contexts. For Prompt behavior,
     * those panels are grouped together and sent for prompt to user.
     *
     * @return false if the user refused the prompt, true otherwise
     */
    @VisibleForTesting
    static boolean processClosingMetadata(
        ClosingMetadataRequest request,
        CollectedClosingMetadata eventMetadata,
        Log logger
    ) {
        // Both Optionals are read with get(), so the request must carry a context and a behavior.
        // If either is missing, a NoSuchElementException is thrown before any panel is handled.
        ClosingContext currentContext = request.getClosingContext().get();
        CloseDictationBehavior currentBehavior = request.getBehavior().get();
        List<ClosingMetadata> metadatas = eventMetadata.getMetadata();

        logger.printTrace("Processing " + metadatas.size() + " ClosingMetadatas.");
        List<ClosingMetadata> promptCloseMetadatas = new ArrayList<>();

        for (ClosingMetadata metadata : metadatas) {
            logger.printTrace("Processing metadata: " + metadata);
            CloseCommand closeCommand = metadata.getCloseCommand();
            ClosingContext otherContext = metadata.getContext();

            // Metadata for the requesting context itself is only logged here; the next check skips
            // it.
            if (currentContext.equals(otherContext)) {
                logger.printWarning("Processing context from metadata: "
                    + otherContext + " while processing event for the same context.");
            }
            // Entries with no command, or for the same context, are skipped. A null command with
            // custom buttons throws instead, and commands already saved or discarded earlier in
            // the loop stay applied.
            if (closeCommand == null || currentContext.equals(otherContext)) {
                if (closeCommand == null && metadata.hasCustomButtons()) {
                    throw new IllegalStateException("Can't save an " + "closingMetadata \"" + metadata.getReason() + "\"" + " that "
                        + "has custom buttons but no CloseCommand.");
                }

                continue;
            }

            DebugUtilities.printDebug(
                "Forcing " + otherContext.toString().toLowerCase() + " panel to " + currentBehavior.toString().toLowerCase() + "."
            );

            // SAVE and DISCARD act on each panel at once, while PROMPT only collects the panels.
            // Any other behavior leaves the panel untouched.
            if (CloseDictationBehavior.SAVE.equals(currentBehavior)) {
                closeCommand.save();
            } else if (CloseDictationBehavior.DISCARD.equals(currentBehavior)) {
                closeCommand.discard();
            } else if (CloseDictationBehavior.PROMPT.equals(currentBehavior)) {
                promptCloseMetadatas.add(metadata);
            }
        }
        // Example: with PROMPT and three entries, one with a null command, one in the same context
        // and one in another context, only the third is collected. The user's answer for that one
        // entry is returned. If nothing was collected, true is returned without prompting.
        if (CloseDictationBehavior.PROMPT.equals(currentBehavior) && !promptCloseMetadatas.isEmpty()) {
            ClosingConfirmationHandler confirmationHandler = request.getConfirmationHandler();
            return confirmationHandler.getClosingPromptInterface().confirmClosing(promptCloseMetadatas, request.getIntention());
        }
        return true;
    }
}
