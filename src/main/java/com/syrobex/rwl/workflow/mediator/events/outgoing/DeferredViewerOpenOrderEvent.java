/*
 * Wraps one ViewerOpenOrderEvent under its own type so the same request can be sent on later as a
 * deferred event; equality, hash and text all follow the wrapped event.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.rwl.workflow.mediator.events.incoming.ViewerOpenOrderEvent;

import java.util.Objects;

public class DeferredViewerOpenOrderEvent {

	private final ViewerOpenOrderEvent mOriginalEvent;

	public DeferredViewerOpenOrderEvent(ViewerOpenOrderEvent originalEvent) {
		// A null original event fails here with NullPointerException rather than later, when it is
		// read.
		mOriginalEvent = Objects.requireNonNull(originalEvent);
	}

	public ViewerOpenOrderEvent getOriginalEvent() {
		return mOriginalEvent;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DeferredViewerOpenOrderEvent)) {
			return false;
		}
		DeferredViewerOpenOrderEvent rhs = (DeferredViewerOpenOrderEvent) obj;
		return Objects.equals(mOriginalEvent, rhs.mOriginalEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOriginalEvent);
	}

	@Override
	public String toString() {
		return "DeferredViewerOpenOrderEvent [mOriginalEvent=" + mOriginalEvent + "]";
	}

}
