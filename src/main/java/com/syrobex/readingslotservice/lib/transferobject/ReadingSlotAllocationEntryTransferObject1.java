/*
 * Transfer form of an allocation entry: the allocation, its occupants and its workload metrics.
 * Each of these is a registered domain type, so it travels through its own transfer class.
 * readResolve reassembles them, turning the occupants into an immutable list.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.google.common.collect.ImmutableList;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntry;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;
import com.syrobex.readingslotservice.lib.WorkloadMetrics;

import java.util.List;

public class ReadingSlotAllocationEntryTransferObject1 {
   /**
    * Nested allocation; it carries its own slot, id and time range.
    */
   private ReadingSlotAllocation mReadingSlotAllocation;
   private List<ReadingSlotOccupant> mOccupants;
   private WorkloadMetrics mWorkloadMetrics;

   public ReadingSlotAllocationEntryTransferObject1() {
   }

   public ReadingSlotAllocationEntryTransferObject1(ReadingSlotAllocationEntry readingSlotAllocationEntry) {
      mReadingSlotAllocation = readingSlotAllocationEntry.getReadingSlotAllocation();
      // The occupant list is kept by reference until readResolve copies it.
      mOccupants = readingSlotAllocationEntry.getOccupants();
      mWorkloadMetrics = readingSlotAllocationEntry.getWorkloadMetrics();
   }

   public ReadingSlotAllocationEntry readResolve() {
      // The occupants must be non-null, and so must each occupant, or copyOf throws. An entry with
      // no occupants needs an empty list. mWorkloadMetrics is passed through unchecked.
      return new ReadingSlotAllocationEntry(mReadingSlotAllocation, ImmutableList.copyOf(mOccupants),
                                            mWorkloadMetrics);
   }
}
