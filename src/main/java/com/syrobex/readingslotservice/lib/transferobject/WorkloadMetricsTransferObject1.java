/*
 * Transfer form of workload metrics that stores the optional value as a nullable Double. null
 * stands for an empty OptionalDouble in both directions.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.WorkloadMetrics;

import java.util.OptionalDouble;

public class WorkloadMetricsTransferObject1 {
   /**
    * A boxed Double, so that null can carry the absent case.
    */
   private Double mAssignedWorkload;

   public WorkloadMetricsTransferObject1() {
   }

   public WorkloadMetricsTransferObject1(WorkloadMetrics allocationMetrics) {
      final OptionalDouble assignedWorkload = allocationMetrics.getAssignedWorkload();
      // OptionalDouble.of(2.5) is stored as 2.5, and an empty one is stored as null.
      mAssignedWorkload = assignedWorkload.isPresent() ? assignedWorkload.getAsDouble() : null;
   }

   public WorkloadMetrics readResolve() {
     // Reverses the mapping: null becomes OptionalDouble.empty(), and 2.5 becomes
     // OptionalDouble.of(2.5) after unboxing.
     final OptionalDouble assignedWorkload = mAssignedWorkload == null ?
                                                         OptionalDouble.empty() : OptionalDouble.of(mAssignedWorkload);
      return new WorkloadMetrics(assignedWorkload);
   }
}
