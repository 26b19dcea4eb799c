/*
 * A code with display text and an ordering number. Equality and hashing use only the code. Natural
 * order puts lower ordering numbers first, with ties broken by code. Keys built for unknown codes
 * get Integer.MAX_VALUE, so they sort after configured ones.
 */
package com.syrobex.datamodels.worklistcommon.util;

import StringUtilities.StringCheck;

import java.util.Comparator;

public class WorklistPropertyKey implements Comparable<WorklistPropertyKey>{

	public static final WorklistPropertyKey UNKNOWN_PROPERTY_KEY = new WorklistPropertyKey("UNKNOWN", "UNKNOWN", Integer.MAX_VALUE);
	/**
	 * SORT_HIGH_FIRST sorts by ascending ordering number, for example ordering 1 before ordering
	 * 3. SORT_LOW_FIRST reverses that.
	 */
	public static final Comparator<WorklistPropertyKey> SORT_HIGH_FIRST = createPropertyOrderComparator(false);
	public static final Comparator<WorklistPropertyKey> SORT_LOW_FIRST = createPropertyOrderComparator(true);

	final String mCode;
	private final String mHumanReadableCode;
	final int mOrdering;

	public WorklistPropertyKey(String code, String humanReadableCode, int ordering) {
		if (code == null) {
			throw new NullPointerException("Priority code cannot be null");
		}

		mCode = code;
		mHumanReadableCode = humanReadableCode;
		mOrdering = ordering;
	}

	@Override
	public String toString() {
		return mHumanReadableCode;
	}

	public String getCode() {
		return mCode;
	}

	public String getHumanReadableCode() { return mHumanReadableCode; }

	public int getOrdering() {
		return mOrdering;
	}

	@Override
	public boolean equals(Object rhs) {
		if (!(rhs instanceof WorklistPropertyKey)) {
			return false;
		}

		WorklistPropertyKey that = (WorklistPropertyKey) rhs;
		// Two keys with the same code are equal even if their orderings differ, although compareTo
		// then returns non-zero.
		return this.mCode.equals(that.mCode);
	}

	@Override
	public int hashCode() {
		return mCode.hashCode();
	}

	@Override
	public int compareTo(WorklistPropertyKey rhs) {
		return SORT_HIGH_FIRST.compare(this, rhs);
	}

	/**
	 * A blank code gets the shared UNKNOWN key. Any other code becomes its own display text,
	 * ranked last.
	 */
	public static WorklistPropertyKey buildUnknownWorklistPropertyKey(String code) {
		if (StringCheck.isStringBlank(code)) {
			return UNKNOWN_PROPERTY_KEY;
		}
		return new WorklistPropertyKey(code, code, Integer.MAX_VALUE);
	}

	private static Comparator<WorklistPropertyKey> createPropertyOrderComparator(final boolean sortAscending) {
		return new Comparator<WorklistPropertyKey>() {
			@Override
			public int compare(WorklistPropertyKey lhs, WorklistPropertyKey rhs) {
				if (lhs.mOrdering == rhs.mOrdering) {
					return lhs.mCode.compareTo(rhs.mCode);
				} else if (sortAscending) {
					// Ascending here means the larger ordering number comes first: orderings 1 and
					// 3 give 3 - 1 = 2, so 3 sorts first.
					return rhs.mOrdering - lhs.mOrdering;
				} else {
					return lhs.mOrdering - rhs.mOrdering;
				}
			}
		};
	}
}
