/*
 * Holds one order's identifying, patient and scheduling details as flat mutable fields, each with
 * a getter and setter that do no validation or defaulting, so every field stays null until it is
 * set. Every field is a String or a Date; modalities and the reading group are single strings
 * here. equals and hashCode are value-based over the same complete set of fields, and toString
 * renders all of them. As a result, two instances filled from the same data compare equal and hash
 * alike.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.Date;

/**
 * Has only the implicit no-argument constructor, so an instance gets its values only through the
 * setters.
 */
public class OrderInfo
{
   /**
    * This field, like every other one, takes part in equals and hashCode, so changing it after the
    * object has been stored in a hash-based set or used as a map key leaves the object in the
    * wrong bucket.
    */
   private String mAccessionNumber;
   private String mProcedureId;
   private String mReadingGroup;
   private String mPatientId;
   private String mPatientName;
   private String mPatientSex;
   /**
    * Date is mutable, and the accessors store and return this reference without copying it, so
    * mutating a Date the caller passed in or received also changes this order and its hash code.
    */
   private Date mPatientDateOfBirth;
   /**
    * Held as one String and compared as a whole by equals.
    */
   private String mModalities;
   private String mOrderDescription;
   private Date mOrderDate;
   private String mReferringPhysicianName;
   private String mOrganization;
   private String mSite;

   public String getAccessionNumber()
   {
      return mAccessionNumber;
   }

   public void setAccessionNumber(final String aAccessionNumber)
   {
      this.mAccessionNumber = aAccessionNumber;
   }

   public String getPatientId()
   {
      return mPatientId;
   }

   public void setPatientId(final String aPatientId)
   {
      this.mPatientId = aPatientId;
   }

   public String getPatientName()
   {
      return mPatientName;
   }

   public void setPatientName(final String aPatientName)
   {
      this.mPatientName = aPatientName;
   }

   public Date getPatientDateOfBirth()
   {
      return mPatientDateOfBirth;
   }

   public String getPatientSex()
   {
      return mPatientSex;
   }

   public void setPatientSex(final String aPatientSex)
   {
      this.mPatientSex = aPatientSex;
   }

   public void setPatientDateOfBirth(final Date aPatientDateOfBirth)
   {
      this.mPatientDateOfBirth = aPatientDateOfBirth;
   }

   public String getModalities()
   {
      return mModalities;
   }

   public void setModalities(final String aModalities)
   {
      this.mModalities = aModalities;
   }

   public String getOrderDescription()
   {
      return mOrderDescription;
   }

   public void setOrderDescription(final String aOrderDescription)
   {
      this.mOrderDescription = aOrderDescription;
   }

   public Date getOrderDate()
   {
      return mOrderDate;
   }

   public void setOrderDate(final Date aOrderDate)
   {
      this.mOrderDate = aOrderDate;
   }

   public String getReferringPhysicianName()
   {
      return mReferringPhysicianName;
   }

   public void setReferringPhysicianName(final String aReferringPhysicianName)
   {
      this.mReferringPhysicianName = aReferringPhysicianName;
   }

   public String getOrganization()
   {
      return mOrganization;
   }

   public void setOrganization(final String aOrganization)
   {
      this.mOrganization = aOrganization;
   }

   public String getProcedureId()
   {
      return mProcedureId;
   }

   public void setProcedureId(final String aProcedureId)
   {
      this.mProcedureId = aProcedureId;
   }

   public String getReadingGroup()
   {
      return mReadingGroup;
   }

   public void setReadingGroup(final String aReadingGroup)
   {
      this.mReadingGroup = aReadingGroup;
   }

   public String getSite()
   {
      return mSite;
   }

   public void setSite(final String aSite)
   {
      this.mSite = aSite;
   }

   @Override
   public int hashCode()
   {
      // Each step multiplies the running value by 31 and adds the next field's hash, with a null
      // field adding 0 and int overflow wrapping silently. For example, if only mSite is set,
      // every earlier step adds 0, which gives 31 to the 13th power (wrapped to int) plus
      // mSite.hashCode().
      final int prime = 31;
      int result = 1;
      result = prime
            * result
            + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
      result = prime * result
            + ((mModalities == null) ? 0 : mModalities.hashCode());
      result = prime * result
            + ((mOrderDate == null) ? 0 : mOrderDate.hashCode());
      result = prime
            * result
            + ((mOrderDescription == null) ? 0 : mOrderDescription.hashCode());
      result = prime * result
            + ((mOrganization == null) ? 0 : mOrganization.hashCode());
      result = prime
            * result
            + ((mPatientDateOfBirth == null) ? 0 : mPatientDateOfBirth
                  .hashCode());
      result = prime * result
            + ((mPatientId == null) ? 0 : mPatientId.hashCode());
      result = prime * result
            + ((mPatientName == null) ? 0 : mPatientName.hashCode());
      result = prime * result
            + ((mPatientSex == null) ? 0 : mPatientSex.hashCode());
      result = prime * result
            + ((mProcedureId == null) ? 0 : mProcedureId.hashCode());
      result = prime * result
            + ((mReadingGroup == null) ? 0 : mReadingGroup.hashCode());
      result = prime
            * result
            + ((mReferringPhysicianName == null) ? 0 : mReferringPhysicianName
                  .hashCode());
      result = prime * result + ((mSite == null) ? 0 : mSite.hashCode());
      return result;
   }

   @Override
   public boolean equals(final Object obj)
   {
      // Identity short-circuit that skips the thirteen field comparisons when an object is
      // compared with itself.
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      // Uses an exact class match rather than instanceof, so a subclass instance never equals an
      // OrderInfo, which keeps equals symmetric.
      if (getClass() != obj.getClass())
      {
         return false;
      }
      final OrderInfo other = (OrderInfo) obj;
      // Every field follows the same pattern: both null counts as equal, exactly one null is
      // unequal, and otherwise the field's own equals decides; the first mismatch returns false.
      if (mAccessionNumber == null)
      {
         if (other.mAccessionNumber != null)
         {
            return false;
         }
      }
      else if (!mAccessionNumber.equals(other.mAccessionNumber))
      {
         return false;
      }
      if (mModalities == null)
      {
         if (other.mModalities != null)
         {
            return false;
         }
      }
      else if (!mModalities.equals(other.mModalities))
      {
         return false;
      }
      // Date equality compares the millisecond instant, so two order dates that differ by a single
      // millisecond make the orders unequal.
      if (mOrderDate == null)
      {
         if (other.mOrderDate != null)
         {
            return false;
         }
      }
      else if (!mOrderDate.equals(other.mOrderDate))
      {
         return false;
      }
      if (mOrderDescription == null)
      {
         if (other.mOrderDescription != null)
         {
            return false;
         }
      }
      else if (!mOrderDescription.equals(other.mOrderDescription))
      {
         return false;
      }
      if (mOrganization == null)
      {
         if (other.mOrganization != null)
         {
            return false;
         }
      }
      else if (!mOrganization.equals(other.mOrganization))
      {
         return false;
      }
      if (mPatientDateOfBirth == null)
      {
         if (other.mPatientDateOfBirth != null)
         {
            return false;
         }
      }
      else if (!mPatientDateOfBirth.equals(other.mPatientDateOfBirth))
      {
         return false;
      }
      if (mPatientId == null)
      {
         if (other.mPatientId != null)
         {
            return false;
         }
      }
      else if (!mPatientId.equals(other.mPatientId))
      {
         return false;
      }
      if (mPatientName == null)
      {
         if (other.mPatientName != null)
         {
            return false;
         }
      }
      else if (!mPatientName.equals(other.mPatientName))
      {
         return false;
      }
      if (mPatientSex == null)
      {
         if (other.mPatientSex != null)
         {
            return false;
         }
      }
      else if (!mPatientSex.equals(other.mPatientSex))
      {
         return false;
      }
      if (mProcedureId == null)
      {
         if (other.mProcedureId != null)
         {
            return false;
         }
      }
      else if (!mProcedureId.equals(other.mProcedureId))
      {
         return false;
      }
      if (mReadingGroup == null)
      {
         if (other.mReadingGroup != null)
         {
            return false;
         }
      }
      else if (!mReadingGroup.equals(other.mReadingGroup))
      {
         return false;
      }
      if (mReferringPhysicianName == null)
      {
         if (other.mReferringPhysicianName != null)
         {
            return false;
         }
      }
      else if (!mReferringPhysicianName.equals(other.mReferringPhysicianName))
      {
         return false;
      }
      if (mSite == null)
      {
         if (other.mSite != null)
         {
            return false;
         }
      }
      else if (!mSite.equals(other.mSite))
      {
         return false;
      }
      // Reached only when all thirteen fields match, and these are the same fields hashCode
      // combines, so equal objects always get equal hash codes.
      return true;
   }

   @Override
   public String toString()
   {
      // String fields are wrapped in single quotes and Date fields are not, so a null String
      // prints as 'null' and a null Date as bare null. Dates print through Date.toString, which
      // uses the default time zone.
      final StringBuilder builder = new StringBuilder();
      builder.append("OrderInfo{mAccessionNumber='").append(mAccessionNumber)
            .append('\'').append(", mProcedureId='").append(mProcedureId)
            .append('\'').append(", mReadingGroup='").append(mReadingGroup)
            .append('\'').append(", mPatientId='").append(mPatientId)
            .append('\'').append(", mPatientName='").append(mPatientName)
            .append('\'').append(", mPatientSex='").append(mPatientSex)
            .append('\'').append(", mPatientDateOfBirth=")
            .append(mPatientDateOfBirth).append(", mModalities='")
            .append(mModalities).append('\'')
            .append(", mOrderDescription='").append(mOrderDescription)
            .append('\'').append(", mOrderDate=").append(mOrderDate)
            .append(", mReferringPhysicianName='")
            .append(mReferringPhysicianName).append('\'')
            .append(", mOrganization='").append(mOrganization).append('\'')
            .append(", mSite='").append(mSite).append('\'').append('}');
      return builder.toString();
   }
}
