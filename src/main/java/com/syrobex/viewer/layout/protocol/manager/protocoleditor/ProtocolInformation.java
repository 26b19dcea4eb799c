/*
 * Holds the editable name and description of a protocol together with an optional identifier.
 * Validity depends only on the name, checked by the supplied validator, which returns null for an
 * acceptable value and a message otherwise.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import GuiUtilities.Dialog.ValueValidator;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;

import java.util.Optional;

public class ProtocolInformation {
	private final Optional<SequenceProtocolDefinitionId> mId;
	private String mName;
	private String mDescription;
	private final ValueValidator mNameValidator;

	public ProtocolInformation(Optional<SequenceProtocolDefinitionId> inId, String inName,
		String inDescription, ValueValidator inNameValidator) {
		mId = inId;
		mName = inName;
		mDescription = inDescription;
		mNameValidator = inNameValidator;
	}

	public boolean isValid() {
		// The validator is called on every query, so a name changed through setName is judged at
		// its current value.
		return mNameValidator.validateValue(mName) == null;
	}

	public String getErrorMessage() {
		// Returns the validator's message unchanged, or null when the name passes.
		final String nameError = mNameValidator.validateValue(mName);
		if (nameError == null) {
			return null;
		}
		return nameError;
	}

	public String getName() {
		return mName;
	}

	public void setName(String inName) {
		mName = inName;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String inDescription) {
		mDescription = inDescription;
	}
}
