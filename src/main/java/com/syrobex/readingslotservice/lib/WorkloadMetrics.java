/*
 * Holds an optional workload value; an empty OptionalDouble means no value is present. Equality
 * and hashing delegate to OptionalDouble, so two empty metrics are equal to each other.
 */
package com.syrobex.readingslotservice.lib;

import java.util.Objects;
import java.util.OptionalDouble;

public class WorkloadMetrics {
   private final OptionalDouble mAssignedWorkload;

   public WorkloadMetrics(OptionalDouble assignedWorkload) {
      // Absence must be given as OptionalDouble.empty(); a null argument throws
      // NullPointerException.
      mAssignedWorkload = Objects.requireNonNull(assignedWorkload);
   }

   public OptionalDouble getAssignedWorkload() {
      return mAssignedWorkload;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mAssignedWorkload == null) ? 0 : mAssignedWorkload.hashCode());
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
      WorkloadMetrics rhs = (WorkloadMetrics) obj;
      if (mAssignedWorkload == null) {
         if (rhs.mAssignedWorkload != null)
            return false;
      } else if (!mAssignedWorkload.equals(rhs.mAssignedWorkload))
         return false;
      return true;
   }

}
