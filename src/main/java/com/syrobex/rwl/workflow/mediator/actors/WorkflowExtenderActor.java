/*
 * Connects a WorkflowMediatorExtender to the event bus, in the same pattern as the dictation
 * actor, but using the executor built by asEdtMethod. Because of that executor, listener calls are
 * made directly, with no hand-off to the EDT. The constructor takes a listener from the extender
 * and gives the extender a WorkflowMediatorControlImpl, through which its requests are published.
 * Open, close and put-aside events are forwarded to the listener. closingMetadataReady finishes
 * closes this actor started, delegating to WorkflowActorUtils.attemptProcessClosingMetadata.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorClosingMetadataReadyForOther;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorFlagOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.outgoing.MediatorPutAsideOrderEvent;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EdtEventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.Objects;

public class WorkflowExtenderActor extends Actor<WorkflowExtenderActor, EdtEventExecutorService<WorkflowExtenderActor>> {

    private final PrefixLogger mLogger;
    private final WorkflowMediatorListener mWorkflowMediatorListener;
    private final WorkflowMediatorControl mWorkflowMediatorControl;

    public WorkflowExtenderActor(
        EventBus eventBus,
        SharedEventExecutorThread workflowWorkQueue,
        EventRecorder eventRecorder,
        WorkflowMediatorExtender workflowMediatorExtender
    ) {
        super(
            WorkflowExtenderActor.class.getSimpleName(),
            eventBus,
            EventExecutorServices.asEdtMethod(eventRecorder),
            eventRecorder
        );
        // A null extender fails here with a NullPointerException. The listener is created before
        // the extender receives its control.
        mWorkflowMediatorListener = Objects.requireNonNull(workflowMediatorExtender).createWorkflowMediatorListener();
        // The control gets this actor as its ActorRef and the same bus that was passed in, rather
        // than reading the bus from the actor.
        mWorkflowMediatorControl = new WorkflowMediatorControlImpl(this, eventBus);
        // From this point on, the extender's view, close and trigger-closing requests reach the
        // bus through the control.
        workflowMediatorExtender.setWorkflowMediatorControl(mWorkflowMediatorControl);

        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    protected WorkflowExtenderActor getInitialBehavior(String name) {
        return this;
    }

    @EventExecutorService.ExecutionExceptionHandler
    public void exception(Throwable t) {
        DebugUtilities.printException("Exception in " + getName(), t);
    }

    @Override
    public String getUiName() {
        // The UI name comes from localization, whereas the dictation actor derives its name from
        // the system type.
        return WorkflowLocalization.getString("WorkflowExtenderActor.Name");
    }

    @EventHandler
    public final void flagOpenOrder(MediatorFlagOpenOrderEvent event) {
        mWorkflowMediatorListener.flagOrderAsCurrent(event.getOrderEvent());
    }

    @EventHandler
    public final void flagCloseOrder(MediatorFlagCloseOrderEvent event) {
        mWorkflowMediatorListener.flagOrderAsClosed(event.getOrderEvent());
    }

    @EventHandler
    public void putAside(MediatorPutAsideOrderEvent putOrderAsideEvent) {
        mWorkflowMediatorListener.putAsideStateChanged(putOrderAsideEvent.getItemId(), putOrderAsideEvent.getIsAside());
    }

    @EventHandler
    public void closingMetadataReady(MediatorClosingMetadataReadyForOther event) {
        // Closing replies go to every actor; this actor ignores any reply whose source actor is
        // not itself.
        if (!this.equals(event.getSourceActor())) {
            // message is intended for somebody else
            return;
        }

        mLogger.printTrace("Handling: " + event);
        // Processing goes through the WorkflowActorUtils helper, not the static method in
        // WorkflowDictationActor.
        WorkflowActorUtils.attemptProcessClosingMetadata(
            event.getEnclosedMetadataRequest(),
            event.getMetadata(),
            mLogger
        );
    }
}
