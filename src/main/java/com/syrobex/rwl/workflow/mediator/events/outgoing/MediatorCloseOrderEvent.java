/*
 * Names one workflow item whose order is to be closed, holding just the non-null item id that
 * decides equality, hash and text.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorCloseOrderEvent {

	private final UniversalWorkflowItemId mItemId;

	public MediatorCloseOrderEvent(UniversalWorkflowItemId itemId) {
		// A null id is rejected at construction, so getItemId never returns null.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}
	
	@Override
	public String toString() {
		return "MediatorCloseOrderEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorCloseOrderEvent)) {
			return false;
		}
		MediatorCloseOrderEvent rhs = (MediatorCloseOrderEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}
}
