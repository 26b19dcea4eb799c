/*
 * A privilege is a name, a category and a mask bit, but it is identified by its name alone. equals
 * and hashCode use only mName, so category and mask play no part in sets or maps. NameComparator
 * gives a case-insensitive alphabetical order.
 */
package com.syrobex.datamodels.user;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A named capability in a privilege category. Two privileges are equal when their names are, so a
 * privilege read from a control file equals the built-in constant of the same name.
 */
public class Privilege implements Serializable {
	private static final long serialVersionUID = 2184529035712641043L;

	/**
	 * The mask of a privilege that has no bit in the old privilege bitmaps.
	 */
	static final int NO_MASK = -1;

	private String mName;
	private PrivilegeCategory mCategory;
	/**
	 * Either NO_MASK or the bit set in the category's bitmap; isOldPrivilege tests only against
	 * NO_MASK.
	 */
	private int mMask;

	Privilege(String name, PrivilegeCategory category, int mask) {
		mName = name;
		mCategory = category;
		mMask = mask;
	}

	public String getName() {
		return mName;
	}

	public PrivilegeCategory getCategory() {
		return mCategory;
	}

	/**
	 * @return the bit this privilege sets in its category's bitmap, or -1 if it has none
	 */
	public int getMask() {
		return mMask;
	}

	/**
	 * @return true for the privileges that also travel as a bit of the old privilege bitmaps
	 */
	public boolean isOldPrivilege() {
		return mMask != NO_MASK;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Privilege)) {
			return false;
		}
		// Category and mask are ignored, so two privileges with the same name but different
		// categories are equal.
		return mName.equals(((Privilege) obj).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public String toString() {
		return mName;
	}

	/**
	 * Comparator which sorts Privilege objects by name, ignoring case.
	 */
	public static class NameComparator implements Comparator<Privilege> {

		@Override
		public int compare(Privilege left, Privilege right) {
			// Names that differ only in case compare as 0, so a sorted set built with this
			// comparator keeps only one of "Admin" and "admin", even though equals tells them
			// apart.
			return left.getName().compareToIgnoreCase(right.getName());
		}
	}
}
