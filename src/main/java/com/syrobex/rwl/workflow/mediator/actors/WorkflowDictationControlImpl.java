/*
 * Serves as the callback object the dictation system calls into. Each WorkflowDictationControl
 * method publishes exactly one event on the actor's bus, attaching the actor as sender for
 * acknowledgements. triggerClosing wraps the request together with the actor. That wrapped actor
 * is the identity WorkflowDictationActor.closingMetadataReady later compares against the event's
 * source actor.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckCloseEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckOpenEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.AckParkEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationOpenNextOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.DictationOpenOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.OtherGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.statemachine.ActorClosingMetadataRequest;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;

import java.util.Objects;

@VisibleForTesting
class WorkflowDictationControlImpl implements WorkflowDictationControl {

    private final WorkflowDictationActor mDictationActor;
    private final EventBus mEventBus;
    private final PrefixLogger mLogger;

    public WorkflowDictationControlImpl(WorkflowDictationActor dictationActor) {
        mDictationActor = Objects.requireNonNull(dictationActor);
        // The bus is read once, at construction, so the actor must already have a bus by then.
        // WorkflowDictationActor builds this object after its super constructor, when the bus is
        // set.
        mEventBus = mDictationActor.getEventBus().get();

        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public void dictationCompleted(UniversalWorkflowItemId itemId) {
        publishEvent(new DictationCloseOrderEvent(itemId));
    }

    @Override
    public void dictationOpened(UniversalWorkflowItemId itemId, OrderClosingTabListener orderListener) {
        publishEvent(new DictationOpenOrderEvent(itemId, orderListener));
    }

    @Override
    public void triggerClosing(ClosingMetadataRequest closingRequest) {
        // Pairing the request with the actor lets the gathered metadata be routed back to this
        // actor rather than to the extender.
        ActorClosingMetadataRequest actorRef = new ActorClosingMetadataRequest(mDictationActor, closingRequest);

        publishEvent(new OtherGatherClosingMetadata(actorRef));
    }

    @Override
    public void acknowledgeOpenOrder(OrderEvent orderEvent) {
        publishEvent(new AckOpenEvent(mDictationActor, orderEvent));
    }

    @Override
    public void acknowledgeParkOrder(OrderEvent orderEvent, FlagEventResult result) {
        publishEvent(new AckParkEvent(mDictationActor, orderEvent, result));
    }

    @Override
    public void acknowledgeCloseOrder(OrderEvent dictationOrderClosedEvent) {
        publishEvent(new AckCloseEvent(mDictationActor, dictationOrderClosedEvent));
    }

    @Override
    public void openNextOrder() {
        // A single shared event instance is published for every request; it carries no item id.
        publishEvent(DictationOpenNextOrderEvent.NEXT_ORDER_EVENT);
    }

    /**
     * Every event is trace-logged before publishing, which gives one log line per callback.
     */
    private void publishEvent(Object event) {
        mLogger.printTrace("Publishing " + event);
        mEventBus.publish(event);
    }
}
