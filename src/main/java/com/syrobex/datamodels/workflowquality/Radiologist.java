/*
 * A serializable radiologist made of an optional RIS id string and a PersonName. Equality and
 * hashing use both, and null is allowed for either.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

public class Radiologist implements Serializable
{
	private String mRisId;
	private PersonName mName;

	@SuppressWarnings("unused")
	private Radiologist()
	{
	}

	public Radiologist(String risId, PersonName name)
	{
		mRisId = risId;
		mName = name;
	}

	public Radiologist(PersonName name)
	{
		// Leaves the id null; two name-only radiologists are then equal exactly when their names
		// are equal.
		this(null, name);
	}

	public String getRisId()
	{
		return mRisId;
	}

	public PersonName getName()
	{
		return mName;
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

		final Radiologist that = (Radiologist)o;

		if (mName != null ? !mName.equals(that.mName) : that.mName != null)
		{
			return false;
		}
		// A null id matches only another null id, so a radiologist with an id never equals one
		// without.
		if (mRisId != null ? !mRisId.equals(that.mRisId) : that.mRisId != null)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = mRisId != null ? mRisId.hashCode() : 0;
		result = 31 * result + (mName != null ? mName.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return "Radiologist{" +
				"mRisId='" + mRisId + '\'' +
				", mName=" + mName +
				'}';
	}
}
