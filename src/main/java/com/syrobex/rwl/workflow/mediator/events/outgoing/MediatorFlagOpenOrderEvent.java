/*
 * Wraps one OrderEvent to flag its order as opened; the required wrapped event alone determines
 * equality, hash and text.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

public class MediatorFlagOpenOrderEvent {

	private final OrderEvent mOrderEvent;

	public MediatorFlagOpenOrderEvent(OrderEvent orderEvent) {
		// Null is rejected at once, so getOrderEvent never returns null and equals always has an
		// event to compare.
		mOrderEvent = Objects.requireNonNull(orderEvent);
	}

	public OrderEvent getOrderEvent() {
		return mOrderEvent;
	}

	@Override
	public String toString() {
		return "MediatorFlagOpenOrderEvent [mOrderEvent=" + mOrderEvent + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorFlagOpenOrderEvent)) {
			return false;
		}
		MediatorFlagOpenOrderEvent rhs = (MediatorFlagOpenOrderEvent) obj;
		return Objects.equals(mOrderEvent, rhs.mOrderEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOrderEvent);
	}
}
