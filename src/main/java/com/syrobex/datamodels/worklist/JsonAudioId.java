/*
 * Wraps a JSON string as a WorklistAudioId. The string is stored exactly as given and is never
 * parsed. Two ids are equal only when their strings match exactly.
 */
package com.syrobex.datamodels.worklist;

import java.util.Objects;

public class JsonAudioId implements WorklistAudioId {

	private final String mJsonRepresentation;

	/**
	 * Null is rejected, but the content is not checked as JSON.
	 */
	public JsonAudioId(String jsonRepresentation) {
		mJsonRepresentation = Objects.requireNonNull(jsonRepresentation);
	}

	public String getJsonRepresentation() {
		return mJsonRepresentation;
	}

	@Override
	public String toString() {
		return "JsonAudioId [mJsonRepresentation=" + mJsonRepresentation + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mJsonRepresentation == null) ? 0 : mJsonRepresentation.hashCode());
		return result;
	}

	/**
	 * The comparison is by exact text. Two JSON strings that differ only in whitespace or key
	 * order are therefore not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JsonAudioId other = (JsonAudioId) obj;
		if (mJsonRepresentation == null) {
			if (other.mJsonRepresentation != null)
				return false;
		} else if (!mJsonRepresentation.equals(other.mJsonRepresentation))
			return false;
		return true;
	}
}
