/*
 * Immutable value message holding one required workflow item id. Equals, hashCode and toString
 * depend only on that id, so refresh requests for the same item compare equal.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * Message indicating that a given rwl item needs to be refreshed.
 */
public class PatientRecordRefreshOrderEvent {

	private final UniversalWorkflowItemId mItemId;

	public PatientRecordRefreshOrderEvent(UniversalWorkflowItemId itemId) {
		// Throws NullPointerException for a null id, which keeps the field non-null for the
		// object's lifetime.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "PatientRecordRefreshOrderEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PatientRecordRefreshOrderEvent)) {
			return false;
		}		
		PatientRecordRefreshOrderEvent other = (PatientRecordRefreshOrderEvent) obj;
		return Objects.equals(mItemId, other.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}

}
