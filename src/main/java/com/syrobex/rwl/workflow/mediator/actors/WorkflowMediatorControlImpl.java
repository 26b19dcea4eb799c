/*
 * Publishes the extender's requests on the event bus. Viewing and closing an order become extender
 * events. triggerClosing wraps the request with the extender's actor reference.
 * WorkflowExtenderActor.closingMetadataReady later compares that reference against the reply's
 * source actor.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.workflow.mediator.events.incoming.ExtenderCloseOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.ExtenderViewOrderEvent;
import com.syrobex.rwl.workflow.mediator.events.incoming.OtherGatherClosingMetadata;
import com.syrobex.rwl.workflow.mediator.statemachine.ActorClosingMetadataRequest;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;

@VisibleForTesting
class WorkflowMediatorControlImpl implements WorkflowMediatorControl {

    private final ActorRef mWorkflowExtenderActor;
    private final EventBus mEventBus;
    private final PrefixLogger mLogger;

    /**
     * The bus arrives as an argument instead of being read from the actor reference, which is only
     * stored here to tag closing requests.
     */
    WorkflowMediatorControlImpl(ActorRef workflowExtenderActor, EventBus eventBus) {
        mWorkflowExtenderActor = workflowExtenderActor;
        mEventBus = eventBus;

        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public void viewOrder(
        UniversalWorkflowItemId itemId,
        String itemLabel,
        OrderClosingTabListener orderListener
    ) {
        publishEvent(new ExtenderViewOrderEvent(itemId, itemLabel, orderListener));
    }

    @Override
    public void closeOrder(UniversalWorkflowItemId itemId) {
        publishEvent(new ExtenderCloseOrderEvent(itemId));
    }

    @Override
    public void triggerClosing(ClosingMetadataRequest closingRequest) {
        // Wrapping the request with the extender's reference makes the gathered metadata return to
        // WorkflowExtenderActor, not to the dictation actor.
        publishEvent(
            new OtherGatherClosingMetadata(new ActorClosingMetadataRequest(mWorkflowExtenderActor, closingRequest))
        );
    }

    /**
     * Each published event is trace-logged first.
     */
    private void publishEvent(Object event) {
        mLogger.printTrace("Publishing " + event);
        mEventBus.publish(event);
    }
}
