/*
 * Immutable name, Match and contextual flag of a stored filter; equality and hashing cover all
 * three fields, while toString shows only the name.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

/**
 * A filter's match under the filter's name. A contextual match needs information from the
 * running worklist, such as the current time, to be turned back into a filter.
 */
public class NamedMatch {
	private final String mName;
	private final Match mMatch;
	private final boolean mContextual;

	public NamedMatch(String aName, Match aMatch, boolean isContextual) {
		mName = aName;
		mMatch = aMatch;
		mContextual = isContextual;
	}

	public String getName() {
		return mName;
	}

	public Match getMatch() {
		return mMatch;
	}

	public boolean isContextual() {
		return mContextual;
	}

	@Override
	public String toString() {
		// Only the name, so two matches with the same name print alike even when their Match
		// differs.
		return mName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (mContextual ? 1231 : 1237);
		result = prime * result + (mMatch == null ? 0 : mMatch.hashCode());
		result = prime * result + (mName == null ? 0 : mName.hashCode());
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
		NamedMatch other = (NamedMatch) obj;
		// A contextual and a plain match with the same name and Match are not equal.
		if (mContextual != other.mContextual)
			return false;
		if (mMatch == null) {
			if (other.mMatch != null)
				return false;
		} else if (!mMatch.equals(other.mMatch))
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		return true;
	}
}
