/*
 * Pairs a SOP class UID with a SOP instance UID as an immutable value that is equal when both
 * strings are.
 */
package com.syrobex.lib.imaging;

import java.util.Objects;

/**
 * A SOP class UID and SOP instance UID, as a reference to one DICOM object.
 */
public final class SopPair
{
   private final String mSopClassUid;
   private final String mSopInstanceUid;

   public SopPair(String sopClassUid, String sopInstanceUid)
   {
      mSopClassUid = sopClassUid;
      mSopInstanceUid = sopInstanceUid;
   }

   public String getSopClassUid()
   {
      return mSopClassUid;
   }

   public String getSopInstanceUid()
   {
      return mSopInstanceUid;
   }

   @Override
   public boolean equals(Object obj)
   {
      // Objects.equals lets either UID be null; two pairs with the same null UID are equal.
      return obj instanceof SopPair && Objects.equals(mSopClassUid, ((SopPair) obj).mSopClassUid)
            && Objects.equals(mSopInstanceUid, ((SopPair) obj).mSopInstanceUid);
   }

   @Override
   public int hashCode()
   {
      return Objects.hash(mSopClassUid, mSopInstanceUid);
   }

   @Override
   public String toString()
   {
      // Gives "class/instance", with "null" for a missing UID.
      return mSopClassUid + "/" + mSopInstanceUid;
   }
}
