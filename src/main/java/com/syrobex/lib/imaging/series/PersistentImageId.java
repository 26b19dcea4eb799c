/*
 * Immutable value naming one image frame by two UID strings and a frame number. equals and
 * hashCode both use all three fields, so instances work as map keys and set members. toString
 * joins the three with slashes for display.
 */
package com.syrobex.lib.imaging.series;

import java.util.Objects;

/**
 * Identifies an image, or one frame of it, across sessions by its series and SOP instance UIDs.
 */
public final class PersistentImageId
{
   /**
    * Stands for no particular image.
    */
   public static final PersistentImageId NOT_USED = new PersistentImageId("", "", 0);

   private final String mSeriesInstanceUid;
   private final String mSopInstanceUid;
   private final int mFrameNumber;

   public PersistentImageId(String seriesInstanceUid, String sopInstanceUid, int frameNumber)
   {
      mSeriesInstanceUid = seriesInstanceUid;
      mSopInstanceUid = sopInstanceUid;
      mFrameNumber = frameNumber;
   }

   public String getSeriesInstanceUid()
   {
      return mSeriesInstanceUid;
   }

   public String getSopInstanceUid()
   {
      return mSopInstanceUid;
   }

   public int getFrameNumber()
   {
      return mFrameNumber;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof PersistentImageId))
      {
         return false;
      }
      PersistentImageId other = (PersistentImageId) obj;
      // Objects.equals lets either UID be null: two ids with null in the same place and equal
      // frame numbers are equal.
      return mFrameNumber == other.mFrameNumber && Objects.equals(mSeriesInstanceUid, other.mSeriesInstanceUid)
            && Objects.equals(mSopInstanceUid, other.mSopInstanceUid);
   }

   @Override
   public int hashCode()
   {
      // Hashes exactly the fields equals compares, so equal ids always share a hash.
      return Objects.hash(mSeriesInstanceUid, mSopInstanceUid, mFrameNumber);
   }

   @Override
   public String toString()
   {
      return mSeriesInstanceUid + "/" + mSopInstanceUid + "/" + mFrameNumber;
   }
}
