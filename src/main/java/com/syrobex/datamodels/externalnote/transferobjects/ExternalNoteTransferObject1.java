/*
 * Carries an ExternalNote for serialization, keeping the identifier and type as objects rather
 * than flattening them. readResolve runs the ExternalNote constructor again, so a null identifier
 * or type or a blank text fails there.
 */
package com.syrobex.datamodels.externalnote.transferobjects;

import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteIdentifier;
import com.syrobex.datamodels.externalnote.ExternalNoteType;

public class ExternalNoteTransferObject1 {

	private ExternalNoteIdentifier mIdentifier;
	private ExternalNoteType mNoteType;
	private String mNoteText;
	
	public ExternalNoteTransferObject1() {
	}

	public ExternalNoteTransferObject1(ExternalNote ExternalNote) {
		mIdentifier = ExternalNote.getIdentifier();
		mNoteType = ExternalNote.getNoteType();
		mNoteText = ExternalNote.getNoteText();
	}

	/**
	 * Returns a new ExternalNote rather than this object.
	 */
	public ExternalNote readResolve() {
		return new ExternalNote(mIdentifier, mNoteType, mNoteText);
	}
}
