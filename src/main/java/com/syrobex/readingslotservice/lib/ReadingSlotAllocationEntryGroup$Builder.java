package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;

/**
 * Both fields start null, so build() throws NullPointerException unless the group id and entry
 * list were set.
 */
public class ReadingSlotAllocationEntryGroup$Builder {
	private String mGroupId;
	private ImmutableList<ReadingSlotAllocationEntry> mAllocationEntries;

	public ReadingSlotAllocationEntryGroup$Builder setGroupId(String groupId) {
		mGroupId = groupId;
		return this;
	}

	public ReadingSlotAllocationEntryGroup$Builder setAllocationEntries(ImmutableList<ReadingSlotAllocationEntry> allocationEntries) {
		mAllocationEntries = allocationEntries;
		return this;
	}

	public ReadingSlotAllocationEntryGroup build() {
		return new ReadingSlotAllocationEntryGroup(mGroupId, mAllocationEntries);
	}
}
