/*
 * Transfer form of a time range, carrying each end as epoch milliseconds and rebuilding the
 * instants from them.
 */
package com.syrobex.readingslotservice.lib.transferobject;

import com.syrobex.readingslotservice.lib.TimeRange;

import java.time.Instant;

public class TimeRangeTransferObject1 {
   /**
    * Milliseconds since the epoch, so any sub-millisecond part is lost on the round trip. For
    * example, 1.5 ms after the epoch is sent as 1 and comes back as exactly 1 ms.
    */
   private long mStartInstant;
   private long mEndInstant;

   public TimeRangeTransferObject1() {
   }

   public TimeRangeTransferObject1(TimeRange timeRange) {
      // toEpochMilli throws ArithmeticException for instants too far from the epoch to fit in a
      // long of milliseconds.
      mStartInstant = timeRange.getStartInstant().toEpochMilli();
      mEndInstant = timeRange.getEndInstant().toEpochMilli();
   }

   public TimeRange readResolve() {
      return new TimeRange(Instant.ofEpochMilli(mStartInstant), Instant.ofEpochMilli(mEndInstant));
   }
}
