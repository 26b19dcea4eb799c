/*
 * Pairs a name with a set of NamedMatch values. toString shows only the name, while equality and
 * hashing use both the name and the match set.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import java.util.Set;

public class NamedMatchGroup {
	private final String mName;
	private final Set<NamedMatch> mMatches;
	
	public NamedMatchGroup(String aName, Set<NamedMatch> someMatches) {
		mName = aName;
		mMatches = CollectionUtilities.finalSet(someMatches);
	}
	
	public Set<NamedMatch> getMatches() {
		return mMatches;
	}
	
	public String getName() {
		return mName;
	}
	
	@Override
	public String toString() {
		return mName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Both fields are hashed null-tolerantly and match the fields compared in equals, so two
		// groups that are equal also hash alike.
		result = prime * result + (mMatches == null ? 0 : mMatches.hashCode());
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
		// getClass comparison, not instanceof, means a subclass instance never equals a plain
		// NamedMatchGroup.
		NamedMatchGroup other = (NamedMatchGroup) obj;
		if (mMatches == null) {
			if (other.mMatches != null)
				return false;
		} else if (!mMatches.equals(other.mMatches))
			return false;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		return true;
	}
}
