/*
 * A serializable first, middle and last name whose equals, hashCode and toString use all three
 * parts.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

public class PersonName implements Serializable
{
	private String mFirstName;
	private String mMiddleName;
	private String mLastName;

	/**
	 * Leaves all three parts null, unlike the other constructors, which store "" instead; equals
	 * and hashCode therefore guard against null.
	 */
	public PersonName()
	{
	}

	public PersonName(String firstName, String middleName, String lastName)
	{
		// Each part is trimmed and a null part becomes ""; for example (" Ann ", null, "Lee")
		// stores "Ann", "", "Lee".
		mFirstName = firstName != null ? firstName.trim() : "";
		mMiddleName = middleName != null ? middleName.trim() : "";
		mLastName = lastName != null ? lastName.trim() : "";
	}

	public PersonName(String firstName, String lastName)
	{
		// The middle name is set to "", the same result as passing null.
		this(firstName, "", lastName);
	}

	public String getFirstName()
	{
		return mFirstName;
	}

	public String getMiddleName()
	{
		return mMiddleName;
	}

	public String getLastName()
	{
		return mLastName;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		PersonName that = (PersonName)o;

		// Compares first, last, then middle, while hashCode combines first, middle, last; the
		// order differs, but both use the same three fields.
		if (mFirstName != null ? !mFirstName.equals(that.mFirstName) : that.mFirstName != null)
		{
			return false;
		}
		if (mLastName != null ? !mLastName.equals(that.mLastName) : that.mLastName != null)
		{
			return false;
		}
		if (mMiddleName != null ? !mMiddleName.equals(that.mMiddleName) : that.mMiddleName != null)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = mFirstName != null ? mFirstName.hashCode() : 0;
		result = 31 * result + (mMiddleName != null ? mMiddleName.hashCode() : 0);
		result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "PersonName{" +
				"mFirstName='" + mFirstName + '\'' +
				", mMiddleName='" + mMiddleName + '\'' +
				", mLastName='" + mLastName + '\'' +
				'}';
	}
}
