/*
 * Immutable value message holding one required workflow item id. Equality, hash and string form
 * all derive from that id, so two close requests for the same item are interchangeable as map keys
 * or set members.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * An incoming event that will trigger a close on the specified record in the patient browser
 */
public class PatientRecordCloseOrderEvent {

	private final UniversalWorkflowItemId mItemId;

	public PatientRecordCloseOrderEvent(UniversalWorkflowItemId itemId) {
		// A null id throws NullPointerException here, so getItemId never returns null.
		mItemId = Objects.requireNonNull(itemId);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	@Override
	public String toString() {
		return "PatientRecordCloseOrderEvent [mItemId=" + mItemId + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PatientRecordCloseOrderEvent)) {
			return false;
		}		
		PatientRecordCloseOrderEvent other = (PatientRecordCloseOrderEvent) obj;
		return Objects.equals(mItemId, other.mItemId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId);
	}

}
