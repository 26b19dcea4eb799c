package com.syrobex.readingslotservice.lib;

import java.time.Instant;

/**
 * A mutable builder that can be reused. build creates a new TimeRange on each call.
 */
public class TimeRange$Builder {
   private Instant mStartInstant;
   private Instant mEndInstant;

   public TimeRange$Builder() {
   }

   public TimeRange$Builder setStartInstant(Instant startInstant) {
      mStartInstant = startInstant;
      return this;
   }

   public TimeRange$Builder setEndInstant(Instant endInstant) {
      mEndInstant = endInstant;
      return this;
   }

   /**
    * Throws NullPointerException if either setter was never called or was given null.
    */
   public TimeRange build() {
      return new TimeRange(mStartInstant, mEndInstant);
   }
}
