/*
 * Immutable value message holding a single required workflow item id; the id alone defines
 * equality, hash and the printed form.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * Message indicating that a given rwl item needs to be closed.
 */
public class WorklistCloseOrderEvent {

	private final UniversalWorkflowItemId mItemId;

	public WorklistCloseOrderEvent(UniversalWorkflowItemId itemId) {
		// The null check runs at construction, so a missing id surfaces where the event is built
		// rather than where it is handled.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "WorklistCloseOrderEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorklistCloseOrderEvent)) {
			return false;
		}		
		WorklistCloseOrderEvent other = (WorklistCloseOrderEvent) obj;
		return Objects.equals(mItemId, other.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}

}
