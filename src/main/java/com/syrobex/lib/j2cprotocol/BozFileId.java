/*
 * A value key for an overlay file, made of a SOP instance UID and an overlay number, with equals
 * and hashCode so it can key hash maps.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Names a bitmap overlay (BOZ) file of the series header: the image's SOP instance UID and the
 * overlay number.
 */
final class BozFileId {

   private final String mSopInstanceUid;
   private final int mOverlayNumber;

   BozFileId(String sopInstanceUid, int overlayNumber) {
      // A null UID becomes empty, so equals and hashCode need no null checks; a null UID and an
      // empty UID therefore give equal ids.
      mSopInstanceUid = sopInstanceUid == null ? "" : sopInstanceUid;
      mOverlayNumber = overlayNumber;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof BozFileId)) {
         return false;
      }
      BozFileId other = (BozFileId) obj;
      return mOverlayNumber == other.mOverlayNumber && mSopInstanceUid.equals(other.mSopInstanceUid);
   }

   @Override
   public int hashCode() {
      return mSopInstanceUid.hashCode() * 31 + mOverlayNumber;
   }

   @Override
   public String toString() {
      return mSopInstanceUid + "/" + mOverlayNumber;
   }
}
