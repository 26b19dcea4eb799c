/*
 * Immutable message wrapping one required order event, with equality, hash and string form taken
 * from the wrapped event alone.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

/**
 * Message indicating that a viewer has been refreshed.
 */
public class ViewerRefreshOrderEvent {

	private final OrderEvent mOrderEvent;

	public ViewerRefreshOrderEvent(OrderEvent orderEvent) {
		mOrderEvent = Objects.requireNonNull(orderEvent);	
	}

	public OrderEvent getOrderEvent() {
		return mOrderEvent;
	}

	@Override
	public String toString() {
		return "ViewerRefreshOrderEvent [mOrderEvent=" + mOrderEvent + "]";
	}

	/**
	 * Equality holds only between instances of this class whose wrapped events are equal, so an
	 * open message and a refresh message for the same order event never match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ViewerRefreshOrderEvent)) {
			return false;
		}		
		ViewerRefreshOrderEvent other = (ViewerRefreshOrderEvent) obj;
		return Objects.equals(mOrderEvent, other.mOrderEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOrderEvent);
	}

}
