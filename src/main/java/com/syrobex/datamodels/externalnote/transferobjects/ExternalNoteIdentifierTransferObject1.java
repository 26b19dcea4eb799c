/*
 * Flattens an ExternalNoteIdentifier into three plain strings for serialization and rebuilds it in
 * readResolve. The no-arg constructor leaves every field null until they are populated.
 */
package com.syrobex.datamodels.externalnote.transferobjects;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.datamodels.externalnote.ExternalNoteIdentifier;

public class ExternalNoteIdentifierTransferObject1 {
	
	private String mAccessionNumber;
	private String mPatientId;
	private String mNoteReference;

	public ExternalNoteIdentifierTransferObject1() {
	}
	
	public ExternalNoteIdentifierTransferObject1(ExternalNoteIdentifier identifier) {
		// Unwraps the accession number and patient id to their raw string values.
		mAccessionNumber = identifier.getAccessionNumber().getValue();
		mPatientId = identifier.getPatientId().getValue();
		mNoteReference = identifier.getNoteReference();
	}
	
	public ExternalNoteIdentifier readResolve() {
		// A null note reference makes this throw from ExternalNoteIdentifier's null check.
		return new ExternalNoteIdentifier(new AccessionNumber(mAccessionNumber), new PatientId(mPatientId), mNoteReference);
	}
	
	@Override
	public String toString() {
		return "BillingNoteIdentifierTransferObject1 [mAccessionNumber=" + mAccessionNumber + ", mPatientId=" + mPatientId + ", mNoteReference=" + mNoteReference +"]";
	}

}
