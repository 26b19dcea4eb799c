/*
 * Wraps one OrderEvent to flag its order for closing; the wrapped event is required and decides
 * equality, hash and text.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class MediatorFlagCloseOrderEvent {

	private final OrderEvent mOrderEvent;

	public MediatorFlagCloseOrderEvent(OrderEvent orderEvent) {
		mOrderEvent = Objects.requireNonNull(orderEvent);
	}

	public OrderEvent getOrderEvent() {
		return mOrderEvent;
	}

	@Override
	public String toString() {
		return "MediatorFlagCloseOrderEvent [mOrderEvent=" + mOrderEvent + "]";
	}
	
	/**
	 * Two flags are equal exactly when their wrapped OrderEvents are, so an instance of a subclass
	 * with an equal event also matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorFlagCloseOrderEvent)) {
			return false;
		}
		MediatorFlagCloseOrderEvent rhs = (MediatorFlagCloseOrderEvent) obj;
		return Objects.equals(mOrderEvent, rhs.mOrderEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOrderEvent);
	}
}
