/*
 * Holds one note attached to an external identifier as an immutable value. The constructor rejects
 * a null identifier or type and a blank text, so the null branches in hashCode and equals are not
 * reached for objects built through it. Equality and hashing use all three fields, while toString
 * leaves the text out.
 */
package com.syrobex.datamodels.externalnote;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

import java.util.Objects;

public class ExternalNote {

	private final ExternalNoteIdentifier mIdentifier;
	private final ExternalNoteType mNoteType;
	private final String mNoteText;

	public ExternalNote(ExternalNoteIdentifier identifier, ExternalNoteType noteType, String noteText) {
		mIdentifier = Objects.requireNonNull(identifier);
		mNoteType = Objects.requireNonNull(noteType);
		// Text is checked for blankness, unlike the identifier's note reference, which only has to
		// be non-null.
		Preconditions.checkArgument(!StringCheck.isStringBlank(noteText));
		mNoteText = noteText;
	}
	
	public ExternalNoteIdentifier getIdentifier() {
		return mIdentifier;
	}

	public ExternalNoteType getNoteType() {
		return mNoteType;
	}

	public String getNoteText() {
		return mNoteText;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mIdentifier == null) ? 0 : mIdentifier.hashCode());
		result = prime * result + ((mNoteText == null) ? 0 : mNoteText.hashCode());
		result = prime * result + ((mNoteType == null) ? 0 : mNoteType.hashCode());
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
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// ExternalNote.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExternalNote other = (ExternalNote) obj;
		if (mIdentifier == null) {
			if (other.mIdentifier != null) {
				return false;
			}
		} else if (!mIdentifier.equals(other.mIdentifier)) {
			return false;
		}
		if (mNoteText == null) {
			if (other.mNoteText != null) {
				return false;
			}
		} else if (!mNoteText.equals(other.mNoteText)) {
			return false;
		}
		if (mNoteType == null) {
			if (other.mNoteType != null) {
				return false;
			}
		} else if (!mNoteType.equals(other.mNoteType)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The note text is deliberately kept out of the string form.
		return "ExternalNote [mIdentifier=" + mIdentifier + ", mNoteType=" + mNoteType + "]";
	}
}
