/*
 * Immutable value key naming one frame, or with the wildcard every frame, of one image in one
 * series. Instances are built only through the factory methods. equals and hashCode cover all
 * three fields, null UIDs included, so identifiers can serve as hash keys. equals does not expand
 * the wildcard: a wildcard identifier equals only another wildcard for the same image, never a
 * concrete frame of it, so such matching goes through hasWildcardFrameNumber.
 */
package com.syrobex.lib.rendering.dicompr;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

/**
 * One frame of one image of a series, as presentation states reference them: series instance
 * UID, SOP instance UID and frame number. A wildcard frame number stands for every frame of the
 * image.
 */
public final class SeriesImageIdentifier {

   /**
    * Printed as "*" by toString and recognised by hasWildcardFrameNumber; any other value counts
    * as a concrete frame.
    */
   public static final int WILDCARD_FRAME_NUMBER = -1;

   private final String mSeriesInstanceUid;
   private final String mSopInstanceUid;
   private final int mFrameNumber;

   private SeriesImageIdentifier(String seriesInstanceUid, String sopInstanceUid, int frameNumber) {
      mSeriesInstanceUid = seriesInstanceUid;
      mSopInstanceUid = sopInstanceUid;
      mFrameNumber = frameNumber;
   }

   public static SeriesImageIdentifier create(String seriesInstanceUid, String sopInstanceUid, int frameNumber) {
      return new SeriesImageIdentifier(seriesInstanceUid, sopInstanceUid, frameNumber);
   }

   public static SeriesImageIdentifier createWithWildcardFrameNumber(String seriesInstanceUid, String sopInstanceUid) {
      return new SeriesImageIdentifier(seriesInstanceUid, sopInstanceUid, WILDCARD_FRAME_NUMBER);
   }

   /** The image of an accessor: series UID (426), SOP instance UID (63) and its frame number. */
   public static SeriesImageIdentifier createFromDicomValueAccessor(ImageDicomValueAccessor accessor) {
      // A missing UID element gives null, which equals and hashCode both accept.
      return create(accessor.getElementValueString(426, null), accessor.getElementValueString(63, null),
         accessor.getFrameNumber());
   }

   public String getSeriesInstanceUid() {
      return mSeriesInstanceUid;
   }

   public String getSopInstanceUid() {
      return mSopInstanceUid;
   }

   public int getFrameNumber() {
      return mFrameNumber;
   }

   public boolean hasWildcardFrameNumber() {
      return mFrameNumber == WILDCARD_FRAME_NUMBER;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof SeriesImageIdentifier)) {
         return false;
      }
      SeriesImageIdentifier other = (SeriesImageIdentifier) obj;
      return mFrameNumber == other.mFrameNumber && equal(mSeriesInstanceUid, other.mSeriesInstanceUid)
         && equal(mSopInstanceUid, other.mSopInstanceUid);
   }

   private static boolean equal(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   @Override
   public int hashCode() {
      // The usual multiply-by-31 combination, with null UIDs counting as 0, consistent with
      // equals. For example, two null UIDs and frame 2 give 0, then 0 × 31 + 0 = 0, then 0 × 31 +
      // 2 = 2.
      int hash = mSeriesInstanceUid == null ? 0 : mSeriesInstanceUid.hashCode();
      hash = hash * 31 + (mSopInstanceUid == null ? 0 : mSopInstanceUid.hashCode());
      return hash * 31 + mFrameNumber;
   }

   @Override
   public String toString() {
      return "[series " + mSeriesInstanceUid + ", image " + mSopInstanceUid + ", frame "
         + (hasWildcardFrameNumber() ? "*" : String.valueOf(mFrameNumber)) + "]";
   }
}
