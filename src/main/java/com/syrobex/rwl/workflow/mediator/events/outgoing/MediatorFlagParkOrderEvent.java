/*
 * Wraps one OrderEvent to flag its order as parked; the required event is the flag's whole
 * identity.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class MediatorFlagParkOrderEvent {

	private final OrderEvent mOrderEvent;

	public MediatorFlagParkOrderEvent(OrderEvent orderEvent) {
		mOrderEvent = Objects.requireNonNull(orderEvent);
	}

	public OrderEvent getOrderEvent() {
		return mOrderEvent;
	}

	@Override
	public String toString() {
		return "MediatorFlagParkOrderEvent [mOrderEvent=" + mOrderEvent + "]";
	}
	
	/**
	 * Equality and the hash both delegate to the wrapped OrderEvent, so the flag follows that
	 * type's own equals and hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorFlagParkOrderEvent)) {
			return false;
		}
		MediatorFlagParkOrderEvent rhs = (MediatorFlagParkOrderEvent) obj;
		return Objects.equals(mOrderEvent, rhs.mOrderEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOrderEvent);
	}
}
