/*
 * Transfer form of a grouping criterion that carries only its name. The name is turned back into a
 * criterion through fromString.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;

public class AllocationGroupingCriterionTransferObject1 {
   private String mName;

   public AllocationGroupingCriterionTransferObject1() {
   }

   public AllocationGroupingCriterionTransferObject1(AllocationGroupingCriterion allocationGroupingCriterion) {
      mName = allocationGroupingCriterion.getName();
   }

   public AllocationGroupingCriterion readResolve() {
      // Whatever AllocationGroupingCriterion.fromString returns for the stored name becomes the
      // result, null name included.
      return AllocationGroupingCriterion.fromString(mName);
   }
}
