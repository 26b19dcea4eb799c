package com.syrobex.readingslotservice.lib;

/**
 * Parts default to "", so unset parts build as empty. An explicit null makes build() throw
 * NullPointerException.
 */
public class PersonName$Builder {
	private String mFirstName = "";
	private String mMiddleName = "";
	private String mLastName = "";

	public PersonName$Builder setFirstName(String firstName) {
		mFirstName = firstName;
		return this;
	}

	public PersonName$Builder setMiddleName(String middleName) {
		mMiddleName = middleName;
		return this;
	}

	public PersonName$Builder setLastName(String lastName) {
		mLastName = lastName;
		return this;
	}

	public PersonName build() {
		return new PersonName(mFirstName, mMiddleName, mLastName);
	}
}
