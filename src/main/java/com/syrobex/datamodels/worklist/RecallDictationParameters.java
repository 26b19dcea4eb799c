/*
 * Wraps the DraftReloadCapabilities that apply when recalling a dictation. The wrapped value must
 * be non-null. Equality, hashing and toString delegate to it, so two wrappers around the same
 * capability set, for example both holding DraftReloadCapabilities.MMODAL, are equal.
 */
package com.syrobex.datamodels.worklist;

import java.util.Objects;

/**
 * Data model for parameters relevant to recalling dictation on a worklist item.
 */
public class RecallDictationParameters
{
	private final DraftReloadCapabilities mCapabilities;
	
	/**
	 * A null capability set throws NullPointerException.
	 */
	public RecallDictationParameters(DraftReloadCapabilities capabilities) {
		mCapabilities = Objects.requireNonNull(capabilities);
	}

	public DraftReloadCapabilities getCapabilities() {
		return mCapabilities;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCapabilities == null) ? 0 : mCapabilities.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecallDictationParameters other = (RecallDictationParameters) obj;
		if (mCapabilities == null) {
			if (other.mCapabilities != null)
				return false;
		} else if (!mCapabilities.equals(other.mCapabilities))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RecallDictationParameters [mCapabilities=" + mCapabilities + "]";
	}

}
