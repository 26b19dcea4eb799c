/*
 * Immutable value that pairs an external id with a CDS ObjectId. Equality and the hash use both
 * fields and accept null in either, so two authors are equal only when both ids match.
 */
package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;

/**
 * An M*Modal author: the external id (the PACS user name it was created for) and its CDS object
 * id.
 */
public final class Author {

   private final String mExternalId;
   private final ObjectId mAuthorId;

   public Author(String externalId, ObjectId authorId) {
      mExternalId = externalId;
      mAuthorId = authorId;
   }

   public String getExternalId() {
      return mExternalId;
   }

   /** Same as the external id: authors are created with the PACS user name as external id. */
   public String getPacsUsername() {
      return mExternalId;
   }

   public ObjectId getAuthorId() {
      return mAuthorId;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof Author)) {
         return false;
      }
      Author other = (Author) obj;
      return equal(mExternalId, other.mExternalId) && equal(mAuthorId, other.mAuthorId);
   }

   /**
    * Equality that accepts null: two nulls are equal, and a null never equals a non-null.
    */
   private static boolean equal(Object a, Object b) {
      return a == null ? b == null : a.equals(b);
   }

   @Override
   public int hashCode() {
      // A null field counts as 0, so an author with both ids null hashes to 0.
      return (mExternalId == null ? 0 : mExternalId.hashCode()) * 31 + (mAuthorId == null ? 0 : mAuthorId.hashCode());
   }

   @Override
   public String toString() {
      // Only the external id is printed; the ObjectId is left out, so two unequal authors can
      // print the same.
      return "Author[" + mExternalId + "]";
   }
}
