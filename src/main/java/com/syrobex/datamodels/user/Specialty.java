/*
 * Value object for a specialty, made of a UUID and an optional name. Equality and hashing use both
 * fields, so the same id with two different names gives two distinct values. Sorting uses only the
 * name, ignoring case and placing a null name first. namesOf collapses a collection of specialties
 * into the set of their names.
 */
package com.syrobex.datamodels.user;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public final class Specialty implements Serializable, Comparable<Specialty> {

	private static final long serialVersionUID = 1L;
	private UUID mId;
	private String mName;

	public Specialty(UUID id) {
		// Creates a specialty with a null name, which sorts before every named specialty.
		this(id, null);
	}

	public Specialty(UUID id, String name) {
		this.mId = id;
		this.mName = name;
	}

	public UUID getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier hash over id then name, with a null field counted as 0.
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		Specialty other = (Specialty) obj;
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		} else if (!mId.equals(other.mId)) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Specialty [Id=" + mId + ", Name=" + mName + "]";
	}

	@Override
	public int compareTo(Specialty o) {
		// The reference check also covers both names being null, which returns 0 before either
		// null branch is reached.
		if (this.mName == o.mName) {
			return 0;
		} else if (this.mName == null) {
			return -1;
		} else if (o.mName == null) {
			return 1;
		}

		// Ignores case, so "cardiology" and "Cardiology" compare as 0 and "alpha" sorts before
		// "Beta".
		return this.mName.compareToIgnoreCase(o.mName);
	}

	public static Set<String> namesOf(Collection<Specialty> collection) {
		// A null collection yields null, while an empty collection yields an empty set.
		if (collection == null) {
			return null;
		}

		Set<String> names = Sets.newHashSet();
		for (Specialty s : collection) {
			// Duplicate names collapse into one entry, and a specialty with a null name adds a
			// null element to the set.
			names.add(s.getName());
		}

		return names;
	}
}
