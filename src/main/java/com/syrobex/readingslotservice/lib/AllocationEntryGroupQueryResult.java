/*
 * Immutable result pairing the grouping criterion used for a query with the ordered list of entry
 * groups it produced. Both fields are required, and equality and hashing cover both.
 */
package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

public class AllocationEntryGroupQueryResult {
	private final AllocationGroupingCriterion mAllocationGroupingCriterion;
	private final ImmutableList<ReadingSlotAllocationEntryGroup> mEntryGroups;

	public AllocationEntryGroupQueryResult(AllocationGroupingCriterion allocationGroupingCriterion,
			ImmutableList<ReadingSlotAllocationEntryGroup> entryGroups) {
		// A null argument throws NullPointerException here. That is why equals can call methods on
		// the fields without null checks.
		mAllocationGroupingCriterion = Objects.requireNonNull(allocationGroupingCriterion);
		mEntryGroups = Objects.requireNonNull(entryGroups);
	}

	public AllocationGroupingCriterion getAllocationGroupingCriterion() {
		return mAllocationGroupingCriterion;
	}

	public ImmutableList<ReadingSlotAllocationEntryGroup> getEntryGroups() {
		return mEntryGroups;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mAllocationGroupingCriterion, mEntryGroups);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AllocationEntryGroupQueryResult other = (AllocationEntryGroupQueryResult)obj;
		// List equality is order-sensitive, so the same groups in a different order compare
		// unequal.
		return mAllocationGroupingCriterion.equals(other.mAllocationGroupingCriterion)
				&& mEntryGroups.equals(other.mEntryGroups);
	}
}
