/*
 * Immutable acknowledgement of a park flag. Unlike the other two acks, it stores its result
 * instead of fixing it. The two-argument constructor, used by WorkflowWorklistActor, fills in
 * COMPLETED_RESULT. The three-argument one lets a sender report any other FlagEventResult. All
 * three fields are required and all take part in equality.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class AckParkEvent implements ActorAckEvent {

    private final OrderEvent mOrderEvent;
    private final ActorRef mSourceActor;
    private final FlagEventResult mFlagEventResult;

    public AckParkEvent(ActorRef sourceActor, OrderEvent orderEvent) {
        // Delegates so the defaulted result goes through the same null checks.
        this(sourceActor, orderEvent, FlagEventResult.COMPLETED_RESULT);
    }

    public AckParkEvent(ActorRef sourceActor, OrderEvent orderEvent, FlagEventResult result) {
        mSourceActor = Objects.requireNonNull(sourceActor);
        mOrderEvent = Objects.requireNonNull(orderEvent);
        // A null result is rejected even when passed explicitly.
        mFlagEventResult = Objects.requireNonNull(result);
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
        return mFlagEventResult;
    }

    @Override
    public String toString() {
        return "AckParkEvent [mOrderEvent=" + mOrderEvent + ", mSourceActor=" + mSourceActor + ", mFlagEventResult="
                + mFlagEventResult + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AckParkEvent)) {
            return false;
        }
        AckParkEvent other = (AckParkEvent) obj;
        // Two acks for the same order and actor differ if their results differ.
        return Objects.equals(mOrderEvent, other.mOrderEvent) && Objects.equals(mSourceActor, other.mSourceActor) &&
                Objects.equals(mFlagEventResult, other.mFlagEventResult);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mOrderEvent, mSourceActor, mFlagEventResult);
    }

}
