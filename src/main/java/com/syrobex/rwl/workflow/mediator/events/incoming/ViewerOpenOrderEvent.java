/*
 * Immutable message wrapping a single required order event; equals, hashCode and toString all
 * delegate to that wrapped event.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Objects;

/**
 * Message indicating that a viewer tab is being opened.
 */
public class ViewerOpenOrderEvent {

	private final OrderEvent mOrderEvent;

	public ViewerOpenOrderEvent(OrderEvent orderEvent) {
		// Throws NullPointerException for a null order event, so getOrderEvent never yields null
		// and equality always has a value to delegate to.
		mOrderEvent = Objects.requireNonNull(orderEvent);	
	}

	public OrderEvent getOrderEvent() {
		return mOrderEvent;
	}

	@Override
	public String toString() {
		return "ViewerOpenOrderEvent [mOrderEvent=" + mOrderEvent + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ViewerOpenOrderEvent)) {
			return false;
		}		
		ViewerOpenOrderEvent other = (ViewerOpenOrderEvent) obj;
		return Objects.equals(mOrderEvent, other.mOrderEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOrderEvent);
	}

}
