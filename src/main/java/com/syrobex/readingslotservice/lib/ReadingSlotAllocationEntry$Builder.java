package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;

/**
 * Fields start null; build() throws NullPointerException unless the allocation, occupants and
 * workload metrics have all been set.
 */
public class ReadingSlotAllocationEntry$Builder {
	private ReadingSlotAllocation mAllocation;
	private ImmutableList<ReadingSlotOccupant> mOccupants;
	private WorkloadMetrics mWorkloadMetrics;

	public ReadingSlotAllocationEntry$Builder setAllocation(ReadingSlotAllocation allocation) {
		mAllocation = allocation;
		return this;
	}

	public ReadingSlotAllocationEntry$Builder setOccupants(ImmutableList<ReadingSlotOccupant> occupants) {
		mOccupants = occupants;
		return this;
	}

	public ReadingSlotAllocationEntry$Builder setWorkloadMetrics(WorkloadMetrics workloadMetrics) {
		mWorkloadMetrics = workloadMetrics;
		return this;
	}

	public ReadingSlotAllocationEntry build() {
		return new ReadingSlotAllocationEntry(mAllocation, mOccupants, mWorkloadMetrics);
	}
}
