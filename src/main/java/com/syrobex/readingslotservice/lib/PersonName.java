/*
 * Immutable person name with first, middle and last parts, none of which may be null. The
 * two-argument constructor and the builder both default any missing part to an empty string, and
 * equality and hashing compare all three parts.
 */
package com.syrobex.readingslotservice.lib;

import java.util.Objects;

@SuppressWarnings("serial")
public class PersonName {
	private final String mFirstName;
	private final String mMiddleName;
	private final String mLastName;

	/**
	 * The middle name becomes the empty string, so new PersonName("Ann", "Lee") equals new
	 * PersonName("Ann", "", "Lee").
	 */
	public PersonName(String firstName, String lastName) {
		this(firstName, "", lastName);
	}

	public PersonName(String firstName, String middleName, String lastName) {
		mFirstName = Objects.requireNonNull(firstName);
		mMiddleName = Objects.requireNonNull(middleName);
		mLastName = Objects.requireNonNull(lastName);
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getMiddleName() {
		return mMiddleName;
	}

	/**
	 * The constructor rejects null, so the null branches here and in equals never fire. The order
	 * of fields only shapes the hash value.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
		result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
		result = prime * result + ((mMiddleName == null) ? 0 : mMiddleName.hashCode());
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
		PersonName other = (PersonName)obj;
		if (mFirstName == null) {
			if (other.mFirstName != null)
				return false;
		} else if (!mFirstName.equals(other.mFirstName))
			return false;
		if (mLastName == null) {
			if (other.mLastName != null)
				return false;
		} else if (!mLastName.equals(other.mLastName))
			return false;
		if (mMiddleName == null) {
			if (other.mMiddleName != null)
				return false;
		} else if (!mMiddleName.equals(other.mMiddleName))
			return false;
		return true;
	}

	/**
	 * Fields start as empty strings, so build succeeds even when nothing is set. A null passed to
	 * a setter is kept until build, where the constructor throws NullPointerException.
	 */
	public static class Builder {
		private String mFirstName = "";
		private String mMiddleName = "";
		private String mLastName = "";

		public Builder setFirstName(String firstName) {
			mFirstName = firstName;
			return this;
		}

		public Builder setMiddleName(String middleName) {
			mMiddleName = middleName;
			return this;
		}

		public Builder setLastName(String lastName) {
			mLastName = lastName;
			return this;
		}

		public PersonName build() {
			return new PersonName(mFirstName, mMiddleName, mLastName);
		}
	}
}
