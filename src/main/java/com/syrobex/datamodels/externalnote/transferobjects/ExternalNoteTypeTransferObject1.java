/*
 * Stores only the note type's name.
 */
package com.syrobex.datamodels.externalnote.transferobjects;

import com.syrobex.datamodels.externalnote.ExternalNoteType;

public class ExternalNoteTypeTransferObject1 {
	
	private String mName;
	
	public ExternalNoteTypeTransferObject1() {
	}

	public ExternalNoteTypeTransferObject1(ExternalNoteType type) {
		mName = type.getName();
	}
	
	public ExternalNoteType readResolve() {
		// readResolve resolves it through fromString to the shared constant.
		return ExternalNoteType.fromString(mName);
	}
}
