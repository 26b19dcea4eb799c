/*
 * Transfer form of an entry group: a string id plus its entries. The entries are stored by
 * reference and become an immutable copy in readResolve.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.google.common.collect.ImmutableList;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntry;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntryGroup;

import java.util.List;

public class ReadingSlotAllocationEntryGroupTransferObject1 {
   /**
    * Filled from getAllocationGroupId, and passed back as the first constructor argument.
    */
   private String mAllocationEntryGroupId;
   private List<ReadingSlotAllocationEntry> mAllocationEntries;

   public ReadingSlotAllocationEntryGroupTransferObject1() {
   }

   public ReadingSlotAllocationEntryGroupTransferObject1(ReadingSlotAllocationEntryGroup readingSlotAllocationEntryGroup) {
      mAllocationEntryGroupId = readingSlotAllocationEntryGroup.getAllocationGroupId();
      mAllocationEntries = readingSlotAllocationEntryGroup.getAllocationEntries();
   }

   public ReadingSlotAllocationEntryGroup readResolve() {
      // A null entry list or a null entry makes ImmutableList.copyOf throw NullPointerException.
      return new ReadingSlotAllocationEntryGroup(mAllocationEntryGroupId, ImmutableList.copyOf(mAllocationEntries));
   }
}
