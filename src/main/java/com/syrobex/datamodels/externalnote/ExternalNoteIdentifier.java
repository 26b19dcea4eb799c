/*
 * Identifies an external note by accession number, patient id and a note reference string, all
 * required to be non-null at construction. Equality and hashing cover all three fields, so two
 * identifiers match only when every part matches. The null checks in hashCode and equals guard
 * states the constructor already rules out.
 */
package com.syrobex.datamodels.externalnote;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;

import java.util.Objects;

public class ExternalNoteIdentifier {
	
	private final AccessionNumber mAccessionNumber;
	private final PatientId mPatientId;
	private final String mNoteReference;

	public ExternalNoteIdentifier(AccessionNumber accessionNumber, PatientId patientId, String noteReference) {
		mAccessionNumber = Objects.requireNonNull(accessionNumber);
		mPatientId = Objects.requireNonNull(patientId);
		// Only null is rejected here; an empty or blank reference is accepted.
		mNoteReference = Objects.requireNonNull(noteReference);
	}
	
	// access methods

	public AccessionNumber getAccessionNumber() {
		return mAccessionNumber;
	}

	public PatientId getPatientId() {
		return mPatientId;
	}

	public String getNoteReference() {
		return mNoteReference;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields that equals compares, so equal identifiers always produce
		// equal hash codes.
		result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
		result = prime * result + ((mNoteReference == null) ? 0 : mNoteReference.hashCode());
		result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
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
		// Exact class comparison keeps subclass instances from ever equalling a base identifier.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExternalNoteIdentifier other = (ExternalNoteIdentifier) obj;
		if (mAccessionNumber == null) {
			if (other.mAccessionNumber != null) {
				return false;
			}
		} else if (!mAccessionNumber.equals(other.mAccessionNumber)) {
			return false;
		}
		if (mNoteReference == null) {
			if (other.mNoteReference != null) {
				return false;
			}
		} else if (!mNoteReference.equals(other.mNoteReference)) {
			return false;
		}
		if (mPatientId == null) {
			if (other.mPatientId != null) {
				return false;
			}
		} else if (!mPatientId.equals(other.mPatientId)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return "ExternalNoteIdentifier [mAccessionNumber=" + mAccessionNumber + ", mPatientId=" + mPatientId + ", mNoteReference=" + mNoteReference +"]";
	}

}
