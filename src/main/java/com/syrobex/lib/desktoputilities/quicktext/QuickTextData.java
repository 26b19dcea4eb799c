/*
 * Immutable value that pairs an owner username, which must not be blank, with a non-null set of
 * quick texts. Equality and the hash cover both fields.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;

public class QuickTextData
{
	private final String mOwnerUsername;
	private final ImmutableSet<MultiMethodQuickText> mQuickTexts;

	public QuickTextData(String ownerUsername,
			ImmutableSet<MultiMethodQuickText> quickTexts)
	{
		Preconditions.checkArgument(!StringCheck.isStringBlank(ownerUsername),
				"Must provide a non empty owner username. Got [" + ownerUsername + "]");
		mOwnerUsername = ownerUsername;
		mQuickTexts = Preconditions.checkNotNull(quickTexts);
	}

	public QuickTextData(String ownerUsername)
	{
		// Starts with an empty set; the username is still checked.
		this(ownerUsername, ImmutableSet.of());
	}

	public String getOwnerUsername()
	{
		return mOwnerUsername;
	}

	public ImmutableSet<MultiMethodQuickText> getQuickTexts()
	{
		return mQuickTexts;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Gives 961 + 31·h(username) + h(set). The null branches here and in equals are never
		// taken for instances the constructor accepts.
		result = prime * result + ((mOwnerUsername == null) ? 0 : mOwnerUsername.hashCode());
		result = prime * result + ((mQuickTexts == null) ? 0 : mQuickTexts.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuickTextData other = (QuickTextData) obj;
		if (mOwnerUsername == null) {
			if (other.mOwnerUsername != null)
				return false;
		} else if (!mOwnerUsername.equals(other.mOwnerUsername))
			return false;
		if (mQuickTexts == null) {
			if (other.mQuickTexts != null)
				return false;
		} else if (!mQuickTexts.equals(other.mQuickTexts))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "QuickTextData [mOwnerUsername=" + mOwnerUsername + ", mQuickTexts=" + mQuickTexts
				+ "]";
	}

}
