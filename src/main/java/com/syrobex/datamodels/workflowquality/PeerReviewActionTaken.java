/*
 * Records a single action taken on a peer review: a custom user field, a free-text note, the
 * initiator, the time it was added and an Integer added-by value. Instances are plain mutable
 * holders whose equals and hashCode cover all five fields. This is what lets PeerReview's
 * LinkedHashSet of actions drop exact duplicates.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;

public class PeerReviewActionTaken implements Serializable
{
   private CustomUserField mCustomUserField;
   private String mNote;
   private PeerReviewActionInitiator mInitiator;
   private Date mAddedOn;
   /**
    * An Integer, so it can be null, and a null compares equal only to another null.
    */
   private Integer mAddedBy;

   public CustomUserField getCustomUserField()
   {
      return mCustomUserField;
   }
   
   public void setCustomUserField(final CustomUserField aCustomUserField)
   {
      this.mCustomUserField = aCustomUserField;
   }
   
   public String getNote()
   {
      return mNote;
   }
   
   public void setNote(final String aNote)
   {
      this.mNote = aNote;
   }
   
   public PeerReviewActionInitiator getInitiator()
   {
      return mInitiator;
   }
   
   public void setInitiator(final PeerReviewActionInitiator aInitiator)
   {
      this.mInitiator = aInitiator;
   }
   
   public Date getAddedOn()
   {
      return mAddedOn;
   }
   
   public void setAddedOn(final Date aAddedOn)
   {
      this.mAddedOn = aAddedOn;
   }
   
   public Integer getAddedBy()
   {
      return mAddedBy;
   }
   
   public void setAddedBy(final Integer aAddedBy)
   {
      this.mAddedBy = aAddedBy;
   }
   
   @Override
   public boolean equals(final Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (o == null || getClass() != o.getClass())
      {
         return false;
      }

      final PeerReviewActionTaken that = (PeerReviewActionTaken) o;

      if (mAddedBy != null ? !mAddedBy.equals(that.mAddedBy) : that.mAddedBy != null)
      {
         return false;
      }
      if (mAddedOn != null ? !mAddedOn.equals(that.mAddedOn) : that.mAddedOn != null)
      {
         return false;
      }
      if (mCustomUserField != null ? !mCustomUserField.equals(that.mCustomUserField) : that.mCustomUserField != null)
      {
         return false;
      }
      // PeerReviewActionInitiator does not override equals, so this is an identity check.
      // RADIOLOGIST and MANAGER match across actions because they are shared constants, but two
      // unknown initiators with the same name do not.
      if (mInitiator != null ? !mInitiator.equals(that.mInitiator) : that.mInitiator != null)
      {
         return false;
      }
      if (mNote != null ? !mNote.equals(that.mNote) : that.mNote != null)
      {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      // Seeded with the custom field's hash rather than 1, then each later field is folded in as
      // 31 * result + hash. The initiator contributes its identity hash code, which is consistent
      // with the identity equals above.
      int result = mCustomUserField != null ? mCustomUserField.hashCode() : 0;
      result = 31 * result + (mNote != null ? mNote.hashCode() : 0);
      result = 31 * result + (mInitiator != null ? mInitiator.hashCode() : 0);
      result = 31 * result + (mAddedOn != null ? mAddedOn.hashCode() : 0);
      result = 31 * result + (mAddedBy != null ? mAddedBy.hashCode() : 0);
      return result;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      sb.append("PeerReviewActionTaken{mCustomUserField=").append(mCustomUserField);
      sb.append(", mNote='").append(mNote).append('\'');
      sb.append(", mInitiator=").append(mInitiator);
      sb.append(", mAddedOn=").append(mAddedOn);
      sb.append(", mAddedBy=").append(mAddedBy);
      sb.append('}');
      return sb.toString();
   }
}
