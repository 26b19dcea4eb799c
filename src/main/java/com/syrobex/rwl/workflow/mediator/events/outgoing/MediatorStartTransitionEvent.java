/*
 * Immutable event announcing the start of a transition, wrapping a single OrderEvent. Equality and
 * hashing delegate wholly to that OrderEvent, so two start events match exactly when their order
 * events do.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class MediatorStartTransitionEvent {

    private final OrderEvent mOrderEvent;

    public MediatorStartTransitionEvent(OrderEvent orderEvent) {
        // Rejects a null OrderEvent with NullPointerException, so getOrderEvent never returns
        // null.
        mOrderEvent = Objects.requireNonNull(orderEvent);
    }

    public OrderEvent getOrderEvent() {
        return mOrderEvent;
    }

    @Override
    public String toString() {
        return "MediatorStartTransitionEvent [mOrderEvent=" + mOrderEvent + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorStartTransitionEvent)) {
            return false;
        }
        MediatorStartTransitionEvent other = (MediatorStartTransitionEvent) obj;
        return Objects.equals(mOrderEvent, other.mOrderEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mOrderEvent);
    }
}
