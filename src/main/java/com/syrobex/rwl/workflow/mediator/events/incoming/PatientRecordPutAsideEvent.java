/*
 * Immutable message pairing a required workflow item id with a flag. The flag takes part in
 * equality, hashing and the string form, so events for the same item with opposite flags are
 * distinct.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * An incoming event that will put aside the specified record in the patient browser
 */
public class PatientRecordPutAsideEvent {

	private final UniversalWorkflowItemId mItemId;
	/**
	 * Both flag values travel in the same event type, so a consumer must read getIsAside to tell
	 * them apart.
	 */
	private final boolean mIsAside;

	public PatientRecordPutAsideEvent(UniversalWorkflowItemId itemId, boolean isAside) {
		mItemId = Objects.requireNonNull(itemId);
		mIsAside = isAside;
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}
	
	public boolean getIsAside() {
		return mIsAside;
	}

	@Override
	public String toString() {
		return "PatientRecordPutAsideEvent [mItemId=" + mItemId + ", mIsAside=" + mIsAside + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PatientRecordPutAsideEvent)) {
			return false;
		}		
		PatientRecordPutAsideEvent other = (PatientRecordPutAsideEvent) obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mIsAside, other.mIsAside);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mIsAside);
	}

}
