/*
 * Named group of allocation entries, the element type of AllocationEntryGroupQueryResult. The
 * group id is a free-form string that must be non-null but is otherwise unchecked. Equality
 * requires the same id and the same entries in the same order.
 */
package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

@SuppressWarnings("serial")
public class ReadingSlotAllocationEntryGroup {
	private final String mAllocationEntryGroupId;
	private final ImmutableList<ReadingSlotAllocationEntry> mAllocationEntries;

	public ReadingSlotAllocationEntryGroup(String allocationEntryGroupId, ImmutableList<ReadingSlotAllocationEntry> allocationEntries) {
		mAllocationEntryGroupId = Objects.requireNonNull(allocationEntryGroupId);
		mAllocationEntries = Objects.requireNonNull(allocationEntries);
	}

	/**
	 * The getter, the field and the builder's setGroupId use different names, but all three refer
	 * to the same id string.
	 */
	public String getAllocationGroupId() {
		return mAllocationEntryGroupId;
	}

	public ImmutableList<ReadingSlotAllocationEntry> getAllocationEntries() {
		return mAllocationEntries;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The entries are mixed in before the id. Only the hash value depends on this order, not
		// equality.
		result = prime * result + ((mAllocationEntries == null) ? 0 : mAllocationEntries.hashCode());
		result = prime * result + ((mAllocationEntryGroupId == null) ? 0 : mAllocationEntryGroupId.hashCode());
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
		ReadingSlotAllocationEntryGroup other = (ReadingSlotAllocationEntryGroup)obj;
		if (mAllocationEntries == null) {
			if (other.mAllocationEntries != null)
				return false;
		} else if (!mAllocationEntries.equals(other.mAllocationEntries))
			return false;
		if (mAllocationEntryGroupId == null) {
			if (other.mAllocationEntryGroupId != null)
				return false;
		} else if (!mAllocationEntryGroupId.equals(other.mAllocationEntryGroupId))
			return false;
		return true;
	}

	public static class Builder {
		private String mGroupId;
		private ImmutableList<ReadingSlotAllocationEntry> mAllocationEntries;

		public Builder setGroupId(String groupId) {
			mGroupId = groupId;
			return this;
		}

		public Builder setAllocationEntries(ImmutableList<ReadingSlotAllocationEntry> allocationEntries) {
			mAllocationEntries = allocationEntries;
			return this;
		}

		/**
		 * Both setters must be called, because a null id or list fails in the constructor. An
		 * empty entry list or an empty id string is accepted.
		 */
		public ReadingSlotAllocationEntryGroup build() {
			return new ReadingSlotAllocationEntryGroup(mGroupId, mAllocationEntries);
		}
	}
}
