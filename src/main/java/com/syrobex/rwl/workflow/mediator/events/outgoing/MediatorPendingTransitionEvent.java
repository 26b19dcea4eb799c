/*
 * Immutable event pairing an OrderEvent with the set of actor references it is still waiting on.
 * Both values are required and null-checked. The set is stored as given rather than copied, so
 * later changes made through the caller's reference show up in the getters, equals and hashCode.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MediatorPendingTransitionEvent {

    private final OrderEvent mOrderEvent;
    private final Set<ActorRef> mPendingActors;

    public MediatorPendingTransitionEvent(OrderEvent orderEvent, Set<ActorRef> pendingActors) {
        mOrderEvent = Objects.requireNonNull(orderEvent);
        mPendingActors = Objects.requireNonNull(pendingActors);
    }

    public OrderEvent getOrderEvent() {
        return mOrderEvent;
    }

    public Set<ActorRef> getPendingActors() {
        return mPendingActors;
    }

    public String getPendingActorsNames() {
        // Joins each actor's UI name with a comma and a space, following the set's iteration
        // order. For two actors the result is their two UI names separated by ", ", and an empty
        // set yields an empty string.
        return getPendingActors().stream().map(ActorRef::getUiName).collect(Collectors.joining(", "));
    }

    @Override
    public String toString() {
        // Uses getName instead of getUiName and joins with a bare comma, so log output differs
        // from getPendingActorsNames.
        return "MediatorPendingTransitionEvent [mOrderEvent=" + mOrderEvent + "pendingActors=" +
                mPendingActors.stream().map(ActorRef::getName).collect(Collectors.joining(",")) + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorPendingTransitionEvent)) {
            return false;
        }
        MediatorPendingTransitionEvent other = (MediatorPendingTransitionEvent) obj;
        return Objects.equals(mOrderEvent, other.mOrderEvent) && Objects.equals(mPendingActors, other.mPendingActors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mOrderEvent, mPendingActors);
    }
}
