/*
 * Transfer form of an allocation: its slot, allocation id and time range, each held as a
 * registered domain type.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.readingslotservice.lib.ReadingSlot;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.TimeRange;

public class ReadingSlotAllocationTransferObject1 {
   private ReadingSlot mReadingSlot;
   private ReadingSlotAllocationId mReadingSlotAllocationId;
   private TimeRange mTimeRange;

   public ReadingSlotAllocationTransferObject1() {
   }

   public ReadingSlotAllocationTransferObject1(ReadingSlotAllocation readingSlotAllocation) {
      mReadingSlot = readingSlotAllocation.getReadingSlot();
      mReadingSlotAllocationId = readingSlotAllocation.getAllocationId();
      mTimeRange = readingSlotAllocation.getTimeRange();
   }

   public ReadingSlotAllocation readResolve() {
      // The constructor takes the id first, then the slot, then the range, which differs from the
      // field order above.
      return new ReadingSlotAllocation(mReadingSlotAllocationId, mReadingSlot, mTimeRange);
   }
}
