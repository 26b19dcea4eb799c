/*
 * An immutable pair of non-null instants with value equality. The nested Builder collects the two
 * ends step by step and hands them to the constructor, which performs the null checks.
 */
package com.syrobex.readingslotservice.lib;

import java.time.Instant;
import java.util.Objects;

public class TimeRange {
   private final Instant mStartInstant;
   private final Instant mEndInstant;

   /**
    * Both ends are required: a null for either throws NullPointerException here. Nothing in this
    * class compares start with end.
    */
   public TimeRange(Instant startInstant, Instant endInstant) {
      mStartInstant = Objects.requireNonNull(startInstant);
      mEndInstant = Objects.requireNonNull(endInstant);
   }

   public Instant getStartInstant() {
      return mStartInstant;
   }

   public Instant getEndInstant() {
      return mEndInstant;
   }

   @Override
   public String toString(){
      // Instant.toString gives ISO-8601 UTC text, for example "Time range: 1970-01-01T00:00:00Z -
      // 1970-01-01T00:00:01Z".
      return String.format("Time range: %s - %s", mStartInstant, mEndInstant);
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // The end instant is folded in first, then the start, so equal ranges always produce equal
      // hashes, as equals requires.
      result = prime * result + ((mEndInstant == null) ? 0 : mEndInstant.hashCode());
      result = prime * result + ((mStartInstant == null) ? 0 : mStartInstant.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Compares exact classes, so an instance of a subclass never equals a TimeRange.
      if (getClass() != obj.getClass())
         return false;
      TimeRange rhs = (TimeRange) obj;
      if (mEndInstant == null) {
         if (rhs.mEndInstant != null)
            return false;
      } else if (!mEndInstant.equals(rhs.mEndInstant))
         return false;
      if (mStartInstant == null) {
         if (rhs.mStartInstant != null)
            return false;
      } else if (!mStartInstant.equals(rhs.mStartInstant))
         return false;
      return true;
   }

   /**
    * Mutable and not thread-safe. Each setter returns this so that calls can be chained.
    */
   public static class Builder {
      private Instant mStartInstant;
      private Instant mEndInstant;

      public Builder() {
      }

      public Builder setStartInstant(Instant startInstant) {
         mStartInstant = startInstant;
         return this;
      }

      public Builder setEndInstant(Instant endInstant) {
         mEndInstant = endInstant;
         return this;
      }

      /**
       * If either setter was never called, its field is still null and the constructor throws
       * NullPointerException.
       */
      public TimeRange build() {
         return new TimeRange(mStartInstant, mEndInstant);
      }
   }
}
