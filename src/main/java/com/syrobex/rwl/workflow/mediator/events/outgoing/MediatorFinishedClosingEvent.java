/*
 * Signals that closing has finished for one workflow item, identified only by its non-null id,
 * which alone decides equality, hash and text.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorFinishedClosingEvent {

	private final UniversalWorkflowItemId mItemId;

	public MediatorFinishedClosingEvent(UniversalWorkflowItemId itemId) {
		// Passing null throws NullPointerException here, so getItemId always returns a value.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "MediatorFinishedClosingEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorFinishedClosingEvent)) {
			return false;
		}
		MediatorFinishedClosingEvent rhs = (MediatorFinishedClosingEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}
}
