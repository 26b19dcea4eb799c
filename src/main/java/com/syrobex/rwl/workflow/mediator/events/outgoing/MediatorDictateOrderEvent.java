/*
 * Asks for dictation on one workflow item, carrying the required item id and an optional patient
 * name that counts toward equality alongside the id.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorDictateOrderEvent {

	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	
	public MediatorDictateOrderEvent(UniversalWorkflowItemId itemId, String patientName) {
		mItemId = Objects.requireNonNull(itemId);
		// There is no null check here: the patient name may be null, and equals and hashCode
		// accept that through Objects.equals and Objects.hash.
		mPatientName = patientName;
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}
	
	public String getPatientName() {
		return mPatientName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorDictateOrderEvent)) {
			return false;
		}
		MediatorDictateOrderEvent rhs = (MediatorDictateOrderEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId) && Objects.equals(mPatientName, rhs.mPatientName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName);
	}

	@Override
	public String toString() {
		return "MediatorDictateOrderEvent [mItemId=" + mItemId + "mPatientName=" + mPatientName + "]";
	}

}
