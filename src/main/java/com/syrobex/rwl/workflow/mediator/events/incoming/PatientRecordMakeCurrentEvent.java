/*
 * Immutable value message holding a single required workflow item id, with equality, hashing and
 * toString all derived from that id alone.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * Make the specified order current in the patient browser.
 */
public class PatientRecordMakeCurrentEvent {

	private final UniversalWorkflowItemId mItemId;

	public PatientRecordMakeCurrentEvent(UniversalWorkflowItemId itemId) {
		// Rejects null at construction, so later consumers can use the id without a null check.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "PatientRecordMakeCurrentEvent [mItemId=" + mItemId + "]";
	}

	/**
	 * Any argument that is not an instance of this class, null included, fails the instanceof test
	 * and yields false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PatientRecordMakeCurrentEvent)) {
			return false;
		}		
		PatientRecordMakeCurrentEvent other = (PatientRecordMakeCurrentEvent) obj;
		return Objects.equals(mItemId, other.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}

}
