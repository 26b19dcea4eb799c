/*
 * Immutable owner of quick texts, made of a username and a person name, both required to be
 * non-null. toString shows only the username, while toCompleteString gives the full name followed
 * by the username in parentheses.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class QuickTextOwner
{

	private final String mOwnerUserName;
	private final WorklistPersonName mOwnerPersonName;

	public QuickTextOwner(String userName, WorklistPersonName personName)
	{
		mOwnerUserName = Preconditions.checkNotNull(userName);
		mOwnerPersonName = Preconditions.checkNotNull(personName);
	}

	public String getUsername()
	{
		return mOwnerUserName;
	}

	public WorklistPersonName getWorklistPersonName()
	{
		return mOwnerPersonName;
	}

	@Override
	public String toString()
	{
		return this.getClass().getSimpleName() + " [" + mOwnerUserName + "]";
	}

	public String toCompleteString()
	{
		return mOwnerPersonName.getFullName() + " (" + mOwnerUserName + ")";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Neither field is null after construction, so the null branches here and in equals are
		// not taken.
		result = prime * result + ((mOwnerPersonName == null) ? 0 : mOwnerPersonName.hashCode());
		result = prime * result + ((mOwnerUserName == null) ? 0 : mOwnerUserName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance never equals a subclass instance. Two
		// owners with the same username but different person names are also unequal.
		if (getClass() != obj.getClass())
			return false;
		QuickTextOwner other = (QuickTextOwner) obj;
		if (mOwnerPersonName == null) {
			if (other.mOwnerPersonName != null)
				return false;
		} else if (!mOwnerPersonName.equals(other.mOwnerPersonName))
			return false;
		if (mOwnerUserName == null) {
			if (other.mOwnerUserName != null)
				return false;
		} else if (!mOwnerUserName.equals(other.mOwnerUserName))
			return false;
		return true;
	}
}
