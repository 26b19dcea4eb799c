/*
 * Immutable value message holding one required workflow item id, which alone decides equality,
 * hashing and the string form.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * Make the specified order current in the rwl item list.
 */
public class WorklistMakeCurrentEvent {

	private final UniversalWorkflowItemId mItemId;

	public WorklistMakeCurrentEvent(UniversalWorkflowItemId itemId) {
		// Null is rejected here with NullPointerException, so getItemId always returns a non-null
		// id.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "WorklistMakeCurrentEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument or one of another type fails the instanceof check and yields false.
		if (!(obj instanceof WorklistMakeCurrentEvent)) {
			return false;
		}		
		WorklistMakeCurrentEvent other = (WorklistMakeCurrentEvent) obj;
		return Objects.equals(mItemId, other.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}

}
