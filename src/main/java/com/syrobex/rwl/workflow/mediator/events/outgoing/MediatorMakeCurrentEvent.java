/*
 * Asks that one workflow item become the current one, carrying only its non-null id, which decides
 * equality, hash and text.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorMakeCurrentEvent {

	private final UniversalWorkflowItemId mItemId;

	public MediatorMakeCurrentEvent(UniversalWorkflowItemId itemId) {
		// A null id throws NullPointerException here instead of surfacing later, when the event is
		// handled.
		mItemId = Objects.requireNonNull(itemId);
	}
	
	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "MediatorMakeCurrentEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorMakeCurrentEvent)) {
			return false;
		}
		MediatorMakeCurrentEvent rhs = (MediatorMakeCurrentEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}
}
