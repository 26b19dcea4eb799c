/*
 * Names one workflow item whose lock is to be acquired; it holds only the non-null item id, and
 * two events are equal when their ids are.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorAcquireLockEvent {

	private final UniversalWorkflowItemId mItemId;

	public MediatorAcquireLockEvent(UniversalWorkflowItemId itemId) {
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	/**
	 * Equality uses instanceof, so an instance of a subclass with the same id also compares equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorAcquireLockEvent)) {
			return false;
		}
		MediatorAcquireLockEvent rhs = (MediatorAcquireLockEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}

	@Override
	public String toString() {
		return "MediatorAcquireLockEvent [mItemId=" + mItemId + "]";
	}
}
