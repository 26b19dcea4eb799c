/*
 * A mutable, Serializable value whose equals and hashCode depend only on the user field name and
 * the note, null values included.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Objects;

/**
 * One quality issue found in a technologist review: the custom user field it
 * refers to, by name, and a note.
 */
public class TechReviewQualityIssue implements Serializable
{
   private String mUserFieldName;
   private String mNote;

   public String getUserFieldName()
   {
      return mUserFieldName;
   }

   public void setUserFieldName(final String aUserFieldName)
   {
      this.mUserFieldName = aUserFieldName;
   }

   public String getNote()
   {
      return mNote;
   }

   public void setNote(final String aNote)
   {
      this.mNote = aNote;
   }

   @Override
   public int hashCode()
   {
      // Built from the same fields as equals; do not change an issue's fields while it is a key in
      // a hash-based collection.
      return Objects.hash(mUserFieldName, mNote);
   }

   @Override
   public boolean equals(final Object obj)
   {
      // Also rejects null, since null is never an instance of any type.
      if (!(obj instanceof TechReviewQualityIssue)) {
         return false;
      }
      final TechReviewQualityIssue other = (TechReviewQualityIssue) obj;
      // Objects.equals treats two nulls as equal, so two issues with both fields null are equal.
      return Objects.equals(mUserFieldName, other.mUserFieldName) && Objects.equals(mNote, other.mNote);
   }
}
