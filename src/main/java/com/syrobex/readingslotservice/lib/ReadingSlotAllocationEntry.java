/*
 * Row of an allocation table that combines a ReadingSlotAllocation with its occupants and its
 * WorkloadMetrics. All three are required at construction, and an empty occupant list is accepted.
 * toString delegates to the allocation and appends the occupants, which print as usernames.
 * Equality covers all three parts.
 */
package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

/**
 * An {@link ReadingSlotAllocationEntry} represents an entry of an allocation table. It consists of a reading slot
 * allocation, along with its occupants and workload metrics.
 */
@SuppressWarnings("serial")
public class ReadingSlotAllocationEntry {
	private final ReadingSlotAllocation mReadingSlotAllocation;
	/**
	 * Order matters for equality, so the same occupants listed in another order make two entries
	 * unequal.
	 */
	private final ImmutableList<ReadingSlotOccupant> mOccupants;
	private final WorkloadMetrics mWorkloadMetrics;

	public ReadingSlotAllocationEntry(ReadingSlotAllocation readingSlotAllocation,
			ImmutableList<ReadingSlotOccupant> occupants, WorkloadMetrics workloadMetrics) {
		mReadingSlotAllocation = Objects.requireNonNull(readingSlotAllocation);
		mOccupants = Objects.requireNonNull(occupants);
		mWorkloadMetrics = Objects.requireNonNull(workloadMetrics);
	}

	public ReadingSlotAllocation getReadingSlotAllocation() {
		return mReadingSlotAllocation;
	}

	public ImmutableList<ReadingSlotOccupant> getOccupants() {
		return mOccupants;
	}

	public WorkloadMetrics getWorkloadMetrics() {
		return mWorkloadMetrics;
	}

	@Override
	public String toString() {
		// Occupants print through ReadingSlotOccupant.toString, which gives only the username, so
		// the output ends like "| Occupants = [user1, user2]".
		return getReadingSlotAllocation().toString() + " | Occupants = " + getOccupants();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mOccupants == null) ? 0 : mOccupants.hashCode());
		result = prime * result + ((mReadingSlotAllocation == null) ? 0 : mReadingSlotAllocation.hashCode());
		// This hash is consistent with equals only if WorkloadMetrics supplies matching equals and
		// hashCode. That matters when entries are used in hashed collections.
		result = prime * result + ((mWorkloadMetrics == null) ? 0 : mWorkloadMetrics.hashCode());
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
		ReadingSlotAllocationEntry other = (ReadingSlotAllocationEntry)obj;
		if (mOccupants == null) {
			if (other.mOccupants != null)
				return false;
		} else if (!mOccupants.equals(other.mOccupants))
			return false;
		if (mReadingSlotAllocation == null) {
			if (other.mReadingSlotAllocation != null)
				return false;
		} else if (!mReadingSlotAllocation.equals(other.mReadingSlotAllocation))
			return false;
		if (mWorkloadMetrics == null) {
			if (other.mWorkloadMetrics != null)
				return false;
		} else if (!mWorkloadMetrics.equals(other.mWorkloadMetrics))
			return false;
		return true;
	}

	public static class Builder {
		private ReadingSlotAllocation mAllocation;
		private ImmutableList<ReadingSlotOccupant> mOccupants;
		private WorkloadMetrics mWorkloadMetrics;

		public Builder setAllocation(ReadingSlotAllocation allocation) {
			mAllocation = allocation;
			return this;
		}

		public Builder setOccupants(ImmutableList<ReadingSlotOccupant> occupants) {
			mOccupants = occupants;
			return this;
		}

		public Builder setWorkloadMetrics(WorkloadMetrics workloadMetrics) {
			mWorkloadMetrics = workloadMetrics;
			return this;
		}

		/**
		 * Setters left uncalled leave null, which the constructor rejects with
		 * NullPointerException.
		 */
		public ReadingSlotAllocationEntry build() {
			return new ReadingSlotAllocationEntry(mAllocation, mOccupants, mWorkloadMetrics);
		}
	}
}
