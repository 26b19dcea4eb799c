/*
 * Canonicalizes DICOM frame-of-reference UIDs: getInstance hands a new candidate to a weak
 * interner, which returns any live instance with an equal UID instead, so one UID maps to one
 * object.
 */
package com.syrobex.lib.imaging;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

/**
 * A DICOM frame of reference. getInstance gives one instance per UID while it is in use, so
 * frames of reference can be compared with ==.
 */
public final class FrameOfReference
{
   /**
    * Weak: an instance nobody holds may be collected, after which getInstance makes a fresh one
    * for that UID.
    */
   private static final Interner<FrameOfReference> INSTANCES = Interners.newWeakInterner();

   private final String mUid;

   private FrameOfReference(String uid)
   {
      mUid = uid;
   }

   public static FrameOfReference getInstance(String uid)
   {
      return INSTANCES.intern(new FrameOfReference(uid));
   }

   public String getUid()
   {
      return mUid;
   }

   @Override
   public boolean equals(Object obj)
   {
      return obj instanceof FrameOfReference && ((FrameOfReference) obj).mUid.equals(mUid);
   }

   @Override
   public int hashCode()
   {
      return mUid.hashCode();
   }

   @Override
   public String toString()
   {
      return "FrameOfReference[" + mUid + "]";
   }
}
