/*
 * Immutable event announcing the end of a transition, wrapping a single OrderEvent. Equality and
 * hashing delegate wholly to that OrderEvent. Being a different class, it never equals a start
 * event holding the same order event.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class MediatorStopTransitionEvent {

    private final OrderEvent mOrderEvent;

    public MediatorStopTransitionEvent(OrderEvent orderEvent) {
        // Rejects a null OrderEvent with NullPointerException, so getOrderEvent never returns
        // null.
        mOrderEvent = Objects.requireNonNull(orderEvent);
    }

    public OrderEvent getOrderEvent() {
        return mOrderEvent;
    }

    @Override
    public String toString() {
        return "MediatorStopTransitionEvent [mOrderEvent=" + mOrderEvent + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorStopTransitionEvent)) {
            return false;
        }
        MediatorStopTransitionEvent other = (MediatorStopTransitionEvent) obj;
        return Objects.equals(mOrderEvent, other.mOrderEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mOrderEvent);
    }
}
