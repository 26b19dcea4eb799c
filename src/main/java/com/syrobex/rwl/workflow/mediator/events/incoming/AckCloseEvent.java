/*
 * Immutable acknowledgement that an order event was flagged as closed; WorkflowWorklistActor
 * publishes it after flagOrderAsClosed. Both fields are required. Equality and hash use the order
 * event and the source actor together. The result it reports never varies.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class AckCloseEvent implements ActorAckEvent {

    private final OrderEvent mOrderEvent;
    private final ActorRef mSourceActor;

    public AckCloseEvent(ActorRef sourceActor, OrderEvent orderEvent) {
        mOrderEvent = Objects.requireNonNull(orderEvent);
        // Both arguments are checked, so the getters never return null.
        mSourceActor = Objects.requireNonNull(sourceActor);
    }

    @Override
    public ActorRef getSourceActor() {
        return mSourceActor;
    }

    @Override
    public OrderEvent getOrderEvent() {
        return mOrderEvent;
    }

    @Override
    public FlagEventResult getFlagEventResult() {
        // Always completed; unlike AckParkEvent, this type cannot carry another result.
        return FlagEventResult.COMPLETED_RESULT;
    }

    @Override
    public String toString() {
        return "AckCloseEvent [mOrderEvent=" + mOrderEvent + ", mSourceActor=" + mSourceActor + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AckCloseEvent)) {
            return false;
        }
        AckCloseEvent other = (AckCloseEvent) obj;
        // Two acks for the same order event from different actors are not equal.
        return Objects.equals(mOrderEvent, other.mOrderEvent) && Objects.equals(mSourceActor, other.mSourceActor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mOrderEvent, mSourceActor);
    }

}
