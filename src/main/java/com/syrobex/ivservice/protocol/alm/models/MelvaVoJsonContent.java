/*
 * Wraps a protocol's JSON text in an immutable value; because the text is never parsed here,
 * whitespace or key order alone makes two instances unequal.
 */
package com.syrobex.ivservice.protocol.alm.models;

/**
 * The JSON text of a protocol. Equality compares the raw strings; MelvaVoAlmEqualityUtils compares
 * them as parsed trees.
 */
public class MelvaVoJsonContent {

	private final String mJsonContent;

	public MelvaVoJsonContent(String jsonContent) {
		mJsonContent = jsonContent;
	}

	public String getJsonContent() {
		return mJsonContent;
	}

	@Override
	public int hashCode() {
		// Null content hashes to 0, which agrees with equals treating two null contents as equal.
		return mJsonContent == null ? 0 : mJsonContent.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		MelvaVoJsonContent other = (MelvaVoJsonContent) obj;
		return mJsonContent == null ? other.mJsonContent == null : mJsonContent.equals(other.mJsonContent);
	}

	@Override
	public String toString() {
		return "MelvaVoJsonContent [mJsonContent=" + mJsonContent + "]";
	}
}
