/*
 * Immutable pair of a patient's optional note and optional alert, both WorkflowPatientNote values;
 * equality, hashing and text form all use just these two fields.
 */
package com.syrobex.noteservice.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;

public class WorkflowPatientNoteAndAlert {

	private final Optional<WorkflowPatientNote> mPatientNote;
	private final Optional<WorkflowPatientNote> mPatientAlert;

	/**
	 * Nulls are rejected with NullPointerException by checkNotNull; a missing note or alert must
	 * be passed as Optional.absent().
	 */
	public WorkflowPatientNoteAndAlert(Optional<WorkflowPatientNote> patientNote,
			Optional<WorkflowPatientNote> patientAlert) {
		mPatientNote = Preconditions.checkNotNull(patientNote);
		mPatientAlert = Preconditions.checkNotNull(patientAlert);
	}

	public Optional<WorkflowPatientNote> getPatientNote() {
		return mPatientNote;
	}

	public Optional<WorkflowPatientNote> getPatientAlert() {
		return mPatientAlert;
	}

	/**
	 * Alert first, then note, each folded in with multiplier 31, matching the two fields equals
	 * compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mPatientAlert.hashCode();
		result = prime * result + mPatientNote.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so an instance of a subclass never equals an instance of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		WorkflowPatientNoteAndAlert other = (WorkflowPatientNoteAndAlert) obj;
		if (!mPatientAlert.equals(other.mPatientAlert)) {
			return false;
		}
		if (!mPatientNote.equals(other.mPatientNote)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("WorkflowPatientNoteAndAlert [")
				.append("mPatientNote=").append(getPatientNote())
				.append(", ")
				.append("mPatientAlert=").append(getPatientAlert())
				.append("]")
				.toString();
	}

}
