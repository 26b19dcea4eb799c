/*
 * Represents how long remains before an item is due. The value can be sorted by that time and is
 * classified once, at construction, as overdue, almost overdue, underdue or unavailable.
 * Comparison, equality and hashing use only the remaining milliseconds, not the state.
 */
package com.syrobex.rwl.util;

import org.apache.commons.lang.time.DurationFormatUtils;

public class DueInObject implements Comparable<DueInObject> {
   private enum DueInState {
      OVERDUE,
      ALMOST_OVERDUE,
      UNDERDUE,
      UNAVAILABLE
   }

   /**
    * Uses Long.MAX_VALUE so an unknown due date sorts after every real one in ascending order. Its
    * state is UNAVAILABLE, so isOverdue, isAlmostOverdue and isUnderdue all return false.
    */
   public static DueInObject UNKNOWN_DUE_DATE =
         new DueInObject(DueInState.UNAVAILABLE, Long.MAX_VALUE);

   private final long mTurnaroundTimeInMilliseconds;

   private final DueInState mState;

   public DueInObject(long turnaroundTimeInMilliseconds, long almostOverdueThresholdInMinutes) {
      this(computeState(turnaroundTimeInMilliseconds, almostOverdueThresholdInMinutes), turnaroundTimeInMilliseconds);
   }

   private DueInObject(DueInState dueInState, long turnaroundTimeInMilliseconds) {
      mTurnaroundTimeInMilliseconds = turnaroundTimeInMilliseconds;
      mState = dueInState;
   }

   public boolean isOverdue() {
      return DueInState.OVERDUE.equals(mState);
   }

   public boolean isAlmostOverdue() {
      return DueInState.ALMOST_OVERDUE.equals(mState);
   }

   public boolean isUnderdue() {
      return DueInState.UNDERDUE.equals(mState);
   }

   public long getDueInTime() {
      return mTurnaroundTimeInMilliseconds;
   }

   @Override
   public int compareTo(DueInObject o) {
      // Explicit comparisons, rather than subtraction, avoid overflow when one side is
      // Long.MAX_VALUE.
      if (mTurnaroundTimeInMilliseconds < o.mTurnaroundTimeInMilliseconds) {
         return -1;
      } else if (mTurnaroundTimeInMilliseconds > o.mTurnaroundTimeInMilliseconds) {
         return 1;
      } else {
         return 0;
      }
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result =
            prime * result
                  + (int) (mTurnaroundTimeInMilliseconds ^ (mTurnaroundTimeInMilliseconds >>> 32));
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
      DueInObject other = (DueInObject) obj;
      if (mTurnaroundTimeInMilliseconds != other.mTurnaroundTimeInMilliseconds)
         return false;
      return true;
   }

   /**
    * The "m" pattern with no larger units yields the whole duration in minutes, so 5,400,000 ms
    * gives 90. With a threshold of 120 that is ALMOST_OVERDUE, and with 60 it is UNDERDUE. The
    * threshold only matters for non-negative times, since any negative time is OVERDUE.
    */
   private static DueInState computeState(long tatInMilliseconds, long almostOverdueThresholdInMinutes) {
      int minutes = Integer.parseInt(DurationFormatUtils.formatDuration(tatInMilliseconds, "m"));
      if (tatInMilliseconds < 0) {
         return DueInState.OVERDUE;
      } else if (minutes <= almostOverdueThresholdInMinutes) {
         return DueInState.ALMOST_OVERDUE;
      } else {
         return DueInState.UNDERDUE;
      }
   }
}
