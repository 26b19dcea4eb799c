/*
 * Transfer form of a query result: the grouping criterion plus the list of entry groups. It copies
 * both out of the domain object, and readResolve rebuilds the result with an immutable list.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.google.common.collect.ImmutableList;
import com.syrobex.readingslotservice.lib.AllocationEntryGroupQueryResult;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocationEntryGroup;

import java.util.List;

public class AllocationEntryGroupQueryResultTransferObject1 {
   private AllocationGroupingCriterion mEntryGroupingCriterion;
   private List<ReadingSlotAllocationEntryGroup> mEntryGroups;

   /**
    * Leaves both fields null. readResolve then fails in ImmutableList.copyOf unless mEntryGroups
    * has been set.
    */
   public AllocationEntryGroupQueryResultTransferObject1() {
   }

   public AllocationEntryGroupQueryResultTransferObject1(AllocationEntryGroupQueryResult readingSlotEntryGroupQueryResult) {
      mEntryGroupingCriterion = readingSlotEntryGroupQueryResult.getAllocationGroupingCriterion();
      // The list reference is stored without copying. A copy is made only in readResolve.
      mEntryGroups = readingSlotEntryGroupQueryResult.getEntryGroups();
   }

   public AllocationEntryGroupQueryResult readResolve() {
      // ImmutableList.copyOf throws NullPointerException for a null list or a null element, so an
      // empty group list must arrive as an empty list rather than null.
      return new AllocationEntryGroupQueryResult(mEntryGroupingCriterion, ImmutableList.copyOf(mEntryGroups));
   }
}
