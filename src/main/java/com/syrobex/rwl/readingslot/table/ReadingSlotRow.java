/*
 * Holds one table row for a reading-slot allocation entry and exposes the slot's name, allocation,
 * reading groups and occupants by reading through to that entry. The assigned workload is read
 * once at construction and kept, along with a flag saying whether the current user occupies the
 * slot. Rows are immutable; the copy constructor changes the flag without going back to the entry.
 */
package com.syrobex.rwl.readingslot.table;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.readingslotservice.lib.ReadingGroup;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntry;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;

import java.util.Objects;
import java.util.OptionalDouble;

public class ReadingSlotRow {
	private final ReadingSlotAllocationEntry mEntry;
	/**
	 * Cached from the entry's workload metrics when the row is built, so later reads do not go
	 * back to the metrics. The copy constructor carries this value over unchanged.
	 */
	private final OptionalDouble mWorkload;
	private final boolean mOccupiedByCurrentUser;

	@VisibleForTesting
	public ReadingSlotRow(ReadingSlotAllocationEntry pEntry) {
		this(pEntry, false);
	}

	public ReadingSlotRow(ReadingSlotAllocationEntry pEntry, boolean pOccupiedByCurrentUser) {
		// A null entry fails here at once, so every getter below can dereference mEntry without
		// checks.
		mEntry = Objects.requireNonNull(pEntry);
		mOccupiedByCurrentUser = pOccupiedByCurrentUser;
		mWorkload = pEntry.getWorkloadMetrics().getAssignedWorkload();
	}

	/**
	 * Shares the same entry and cached workload as the source row and changes only the
	 * current-user flag. Because the flag is part of equals, the copy is not equal to the source
	 * when the flag differs.
	 */
	public ReadingSlotRow(ReadingSlotRow pRow, boolean pOccupiedByCurrentUser) {
		mEntry = pRow.mEntry;
		mWorkload = pRow.mWorkload;
		mOccupiedByCurrentUser = pOccupiedByCurrentUser;
	}

	public String getReadingSlotName() {
		return mEntry.getReadingSlotAllocation().getReadingSlot().getName();
	}

	public ImmutableList<ReadingSlotOccupant> getOccupants() {
		return mEntry.getOccupants();
	}

	public ReadingSlotAllocationId getAllocationId() {
		return mEntry.getReadingSlotAllocation().getAllocationId();
	}

	public ReadingSlotAllocation getAllocation() {
		return mEntry.getReadingSlotAllocation();
	}

	public ImmutableList<ReadingGroup> getReadingGroups() {
		return mEntry.getReadingSlotAllocation().getReadingSlot().getReadingGroups();
	}

	public OptionalDouble getWorkload() {
		return mWorkload;
	}

	public boolean isOccupiedByCurrentUser() {
		return mOccupiedByCurrentUser;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mEntry == null) ? 0 : mEntry.hashCode());
		result = prime * result + (mOccupiedByCurrentUser ? 1231 : 1237);
		result = prime * result + ((mWorkload == null) ? 0 : mWorkload.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		if (pObj == null) {
			return false;
		}
		if (getClass() != pObj.getClass()) {
			return false;
		}
		ReadingSlotRow other = (ReadingSlotRow)pObj;
		if (mEntry == null) {
			if (other.mEntry != null) {
				return false;
			}
		} else if (!mEntry.equals(other.mEntry)) {
			return false;
		}
		if (mOccupiedByCurrentUser != other.mOccupiedByCurrentUser) {
			return false;
		}
		if (mWorkload == null) {
			if (other.mWorkload != null) {
				return false;
			}
		} else if (!mWorkload.equals(other.mWorkload)) {
			return false;
		}
		return true;
	}
}
