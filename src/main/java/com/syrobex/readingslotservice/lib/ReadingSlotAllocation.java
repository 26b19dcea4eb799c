/*
 * Value type that binds an allocation id to the reading slot it reserves and the TimeRange it
 * covers. All three parts are required at construction, and the builder collects them before
 * calling that constructor. Equality and hashing cover id, slot and range together, so the same id
 * with a different range is a different value.
 */
package com.syrobex.readingslotservice.lib;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;

import java.util.Objects;

/**
 * An {@link ReadingSlotAllocation} represents the allocation of a reading slot over a time range.
 */
@SuppressWarnings("serial")
public class ReadingSlotAllocation {
	private final ReadingSlotAllocationId mAllocationId;
	private final ReadingSlot mReadingSlot;
	private final TimeRange mTimeRange;

	public ReadingSlotAllocation(ReadingSlotAllocationId allocationId, ReadingSlot readingSlot, TimeRange timeRange) {
		mAllocationId = Objects.requireNonNull(allocationId);
		mReadingSlot = Objects.requireNonNull(readingSlot);
		mTimeRange = Objects.requireNonNull(timeRange);
	}

	public ReadingSlotAllocationId getAllocationId() {
		return mAllocationId;
	}

	public ReadingSlot getReadingSlot() {
		return mReadingSlot;
	}

	public TimeRange getTimeRange() {
		return mTimeRange;
	}

	@Override
	public String toString() {
		// Only the slot's name is printed, not its groups, for example "ReadingSlotAllocation:
		// <id> : <range> >>> Night Shift". The id and range print through their own toString.
		return "ReadingSlotAllocation: " + mAllocationId + " : " + mTimeRange + " >>> " + mReadingSlot.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The constructor makes every field non-null, so each null check here and in equals takes
		// the non-null branch.
		result = prime * result + ((mReadingSlot == null) ? 0 : mReadingSlot.hashCode());
		result = prime * result + ((mAllocationId == null) ? 0 : mAllocationId.hashCode());
		result = prime * result + ((mTimeRange == null) ? 0 : mTimeRange.hashCode());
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
		ReadingSlotAllocation other = (ReadingSlotAllocation)obj;
		if (mReadingSlot == null) {
			if (other.mReadingSlot != null)
				return false;
		} else if (!mReadingSlot.equals(other.mReadingSlot))
			return false;
		if (mAllocationId == null) {
			if (other.mAllocationId != null)
				return false;
		} else if (!mAllocationId.equals(other.mAllocationId))
			return false;
		if (mTimeRange == null) {
			if (other.mTimeRange != null)
				return false;
		} else if (!mTimeRange.equals(other.mTimeRange))
			return false;
		return true;
	}

	public static class Builder {
		private ReadingSlotAllocationId mAllocationId;
		private ReadingSlot mReadingSlot;
		private TimeRange mTimeRange;

		public Builder setAllocationId(ReadingSlotAllocationId allocationId) {
			mAllocationId = allocationId;
			return this;
		}

		public Builder setReadingSlot(ReadingSlot readingSlot) {
			mReadingSlot = readingSlot;
			return this;
		}

		public Builder setTimeRange(TimeRange timeRange) {
			mTimeRange = timeRange;
			return this;
		}

		/**
		 * Fails with NullPointerException if any of the three setters was not called.
		 */
		public ReadingSlotAllocation build() {
			return new ReadingSlotAllocation(mAllocationId, mReadingSlot, mTimeRange);
		}
	}
}
