/*
 * Common view of the acknowledgements: the actor that sent it, the order event it answers, and the
 * outcome.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderEvent;

public interface ActorAckEvent {

    ActorRef getSourceActor();

    OrderEvent getOrderEvent();

    FlagEventResult getFlagEventResult();
}
