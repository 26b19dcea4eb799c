/*
 * Wraps one string as a typed identifier; equality, hashing and printing all go through that
 * string alone.
 */
package com.syrobex.common.utilities.lib;

/**
 * Base of the identifiers that are a string, typed so that one kind cannot be passed for another.
 * Two are equal when they are of the same class and hold the same string.
 *
 * @param <T> The identifier class itself.
 */
public abstract class StringValueBase<T extends StringValueBase<T>> {
	private final String mValue;

	protected StringValueBase(String value) {
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Using getClass instead of instanceof keeps two identifier kinds unequal even when they
		// hold the same text, for example two different subclasses that both wrap "x".
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		String other = ((StringValueBase<?>) o).mValue;
		return (mValue == null) ? other == null : mValue.equals(other);
	}

	@Override
	public int hashCode() {
		// Null hashes to 0, matching equals, which treats two null values as equal.
		return (mValue == null) ? 0 : mValue.hashCode();
	}

	@Override
	public String toString() {
		return mValue;
	}
}
