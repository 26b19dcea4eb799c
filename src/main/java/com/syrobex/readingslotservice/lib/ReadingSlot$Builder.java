package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;

/**
 * All three fields start null, and build() throws NullPointerException unless each has been set.
 */
public class ReadingSlot$Builder {
	private ReadingSlotId mSlotId;
	private String mName;
	private ImmutableList<ReadingGroup> mReadingGroups;

	public ReadingSlot$Builder setSlotId(ReadingSlotId slotId) {
		mSlotId = slotId;
		return this;
	}

	public ReadingSlot$Builder setName(String name) {
		mName = name;
		return this;
	}

	public ReadingSlot$Builder setReadingGroups(ImmutableList<ReadingGroup> readingGroups) {
		mReadingGroups = readingGroups;
		return this;
	}

	public ReadingSlot build() {
		return new ReadingSlot(mSlotId, mName, mReadingGroups);
	}
}
