package com.syrobex.lib.desktoputilities.integration.epic;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;

/**
 * Class represents Epic Study Id.
 */
public class EpicStudyId {

	public final String mPacsIdentifier;

	public final PatientId mPatientId;

	public final AccessionNumber mAccessionNumber;

	/**
	 * Sentinel values that isValid rejects, in addition to blank values.
	 */
	public static final String NULL_PATIENT_ID = "NULL_PATIENT_ID"; //$NON-NLS-1$

	public static final String NULL_ACCESSION_NUMBER = "NULL_ACCESSION_NUMBER"; //$NON-NLS-1$

	public EpicStudyId(String pacsIdentifier, PatientId patientId, AccessionNumber accessionNumber) {
		super();
		this.mPacsIdentifier = pacsIdentifier;
		this.mPatientId = patientId;
		this.mAccessionNumber = accessionNumber;
	}

	/**
	 * hashCode and equals both use all three fields and treat null as a value, so equal ids hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
		result = prime * result + ((mPacsIdentifier == null) ? 0 : mPacsIdentifier.hashCode());
		result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: an instance of a subclass never equals an EpicStudyId.
		if (getClass() != obj.getClass())
			return false;
		EpicStudyId other = (EpicStudyId) obj;
		if (mAccessionNumber == null) {
			if (other.mAccessionNumber != null)
				return false;
		} else if (!mAccessionNumber.equals(other.mAccessionNumber))
			return false;
		if (mPacsIdentifier == null) {
			if (other.mPacsIdentifier != null)
				return false;
		} else if (!mPacsIdentifier.equals(other.mPacsIdentifier))
			return false;
		if (mPatientId == null) {
			if (other.mPatientId != null)
				return false;
		} else if (!mPatientId.equals(other.mPatientId))
			return false;
		return true;
	}

	/**
	 * Returns {@code true} if the fields are not in a known undefined or error
	 * state; {@code false} otherwise.
	 *
	 * @return {@code true} if the study identity is valid; {@code false}
	 *         otherwise
	 */
	public boolean isValid() {
		return isValid(mPacsIdentifier, mPatientId, mAccessionNumber);
	}

	/**
	 * Returns {@code true} if the fields are not in a known undefined or error
	 * state; {@code false} otherwise.
	 *
	 * @param pacsIdentifier
	 *            the pacs identifier
	 * @param patientId
	 *            the patient ID
	 * @param accessionNumber
	 *            the study accession number
	 * @return {@code true} if the specified fields are valid; {@code false}
	 *         otherwise
	 */
	public static boolean isValid(String pacsIdentifier, PatientId patientId, AccessionNumber accessionNumber) {
		// patientId and accessionNumber must be non-null here, because getValue() is called
		// unconditionally; equals, by contrast, tolerates nulls.
		String patientIdValue = patientId.getValue();
		String accessionNumberValue = accessionNumber.getValue();
		// Any blank field or sentinel value fails; e.g. an accession number of
		// NULL_ACCESSION_NUMBER is invalid even when the other fields are set.
		return !StringCheck.isStringBlank(pacsIdentifier)
				&& !StringCheck.isStringBlank(patientIdValue) && !NULL_PATIENT_ID.equals(patientIdValue)
				&& !StringCheck.isStringBlank(accessionNumberValue)
				&& !NULL_ACCESSION_NUMBER.equals(accessionNumberValue);
	}

}
