/*
 * Wraps one WorklistLockAndDictateEvent under a distinct type so the same request can be told
 * apart as deferred; equality, hash and text all follow the wrapped event.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.rwl.workflow.mediator.events.incoming.WorklistLockAndDictateEvent;

import java.util.Objects;

public class DeferredWorklistLockAndDictateEvent {

	private final WorklistLockAndDictateEvent mOriginalEvent;

	public DeferredWorklistLockAndDictateEvent(WorklistLockAndDictateEvent originalEvent) {
		// The original event is required; passing null throws NullPointerException at
		// construction.
		mOriginalEvent = Objects.requireNonNull(originalEvent);
	}

	public WorklistLockAndDictateEvent getOriginalEvent() {
		return mOriginalEvent;
	}

	/**
	 * Two deferred wrappers are equal exactly when their original events are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DeferredWorklistLockAndDictateEvent)) {
			return false;
		}
		DeferredWorklistLockAndDictateEvent rhs = (DeferredWorklistLockAndDictateEvent) obj;
		return Objects.equals(mOriginalEvent, rhs.mOriginalEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOriginalEvent);
	}

	@Override
	public String toString() {
		return "DeferredWorklistLockAndDictateEvent [mOriginalEvent=" + mOriginalEvent + "]";
	}

}
