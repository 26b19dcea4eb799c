package com.syrobex.readingslotservice.lib;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;

/**
 * No field has a default. build() throws NullPointerException unless the allocation id, slot and
 * time range are all set.
 */
public class ReadingSlotAllocation$Builder {
	private ReadingSlotAllocationId mAllocationId;
	private ReadingSlot mReadingSlot;
	private TimeRange mTimeRange;

	public ReadingSlotAllocation$Builder setAllocationId(ReadingSlotAllocationId allocationId) {
		mAllocationId = allocationId;
		return this;
	}

	public ReadingSlotAllocation$Builder setReadingSlot(ReadingSlot readingSlot) {
		mReadingSlot = readingSlot;
		return this;
	}

	public ReadingSlotAllocation$Builder setTimeRange(TimeRange timeRange) {
		mTimeRange = timeRange;
		return this;
	}

	public ReadingSlotAllocation build() {
		return new ReadingSlotAllocation(mAllocationId, mReadingSlot, mTimeRange);
	}
}
