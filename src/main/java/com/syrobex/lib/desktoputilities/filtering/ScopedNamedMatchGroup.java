/*
 * Ties a filter scope string to a NamedMatchGroup. toString shows the group's name, while equality
 * and hashing use both the scope and the group, so the same group under two scopes gives two
 * distinct values.
 */
package com.syrobex.lib.desktoputilities.filtering;

public class ScopedNamedMatchGroup {
	private final NamedMatchGroup mNamedMatchGroup;
	private final String mFilterScope;
	
	public ScopedNamedMatchGroup(String aFilterScope, NamedMatchGroup aNamedMatchGroup) {
		mNamedMatchGroup = aNamedMatchGroup;
		mFilterScope = aFilterScope;
	}
	
	public String getFilterScope() {
		return mFilterScope;
	}
	
	public NamedMatchGroup getNamedMatchGroup() {
		return mNamedMatchGroup;
	}
	
	@Override
	public String toString() {
		// Delegates to the group, so the scope never appears in the text.
		return mNamedMatchGroup.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null-tolerant hashing over the same two fields that equals compares, keeping equal
		// objects at equal hashes.
		result = prime * result + (mFilterScope == null ? 0 : mFilterScope.hashCode());
		result = prime * result + (mNamedMatchGroup == null ? 0 : mNamedMatchGroup.hashCode());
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
		ScopedNamedMatchGroup other = (ScopedNamedMatchGroup) obj;
		if (mFilterScope == null) {
			if (other.mFilterScope != null)
				return false;
		} else if (!mFilterScope.equals(other.mFilterScope))
			return false;
		if (mNamedMatchGroup == null) {
			if (other.mNamedMatchGroup != null)
				return false;
		} else if (!mNamedMatchGroup.equals(other.mNamedMatchGroup))
			return false;
		return true;
	}
}
