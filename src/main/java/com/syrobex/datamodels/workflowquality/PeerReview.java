/*
 * Holds one peer review record: the order and patient details it covers, the report and its
 * reporting radiologists, the reviewer and review date, a status and type, and sets of opinions
 * and actions. All state is mutable through plain getters and setters that store and return
 * references without copying, so dates and collections handed in stay shared with the caller. The
 * opinion and action sets start as empty insertion-ordered sets, while the list fields start null.
 * equals and hashCode cover every field, including the id and both sets.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Because it implements Serializable, every object stored here, including the elements of the
 * lists and sets, must itself be serializable for an instance to serialize.
 */
public class PeerReview implements Serializable
{
   /**
    * Being a Long, it can be null, and equals and hashCode treat it like any other field, so
    * assigning an id changes the object's hash code.
    */
   private Long mId;
   private String mAccessionNumber;
   private String mOrganization;
   private String mSite;
   
   private String mPatientId; 
   /**
    * A PersonName here, where OrderInfo keeps the patient name as a String; equals and hashCode
    * delegate to PersonName's own methods.
    */
   private PersonName mPatientName;
   private String mPatientSex;
   private Date mPatientDateOfBirth;
   private String mOrderDescription;
   private Date mOrderDate;
   private PersonName mReferringPhysicianName;
   private String mReport;
   /**
    * Starts null, unlike the sets below, so callers must check for null or set a list before
    * iterating.
    */
   private List<Radiologist> mReportingRadiologists;
   /**
    * List equality is order-sensitive, so the same codes in a different order make two reviews
    * unequal; the same holds for the reading groups and modalities.
    */
   private List<String> mProcedureCodes;
   private List<String> mReadingGroups;
   private List<String> mModalities;
   private Radiologist mReviewer;
   private Date mReviewDate;
   private String mComment;
   
   private PeerReviewStatus mStatus;
   private PeerReviewType mType;
   
   /**
    * Starts as an empty LinkedHashSet, so getOpinions returns null only after setOpinions(null).
    * Iteration follows insertion order, and an element equal to one already present is not added
    * again.
    */
   private Set<PeerReviewOpinion> mOpinions = new LinkedHashSet<PeerReviewOpinion>();
   /**
    * Duplicate actions are rejected by PeerReviewActionTaken.equals. That method compares
    * initiators with an equals that PeerReviewActionInitiator does not override, so two actions
    * whose initiators are separate unknown instances with the same name are both kept.
    */
   private Set<PeerReviewActionTaken> mActions = new LinkedHashSet<PeerReviewActionTaken>();
   
   public Long getId()
   {
      return mId;
   }
   public void setId(final Long aId)
   {
      this.mId = aId;
   }
   public String getAccessionNumber()
   {
      return mAccessionNumber;
   }
   public void setAccessionNumber(final String aAccessionNumber)
   {
      this.mAccessionNumber = aAccessionNumber;
   }
   public String getOrganization()
   {
      return mOrganization;
   }
   public void setOrganization(final String aOrganization)
   {
      this.mOrganization = aOrganization;
   }
   public void setSite(final String aSite)
   {
      this.mSite = aSite;
   }
   public String getSite()
   {
      return mSite;
   }
   public String getPatientId()
   {
      return mPatientId;
   }
   public void setPatientId(final String aPatientId)
   {
      this.mPatientId = aPatientId;
   }
   public PersonName getPatientName()
   {
      return mPatientName;
   }
   public void setPatientName(final PersonName aPatientName)
   {
      this.mPatientName = aPatientName;
   }
   public String getPatientSex()
   {
      return mPatientSex;
   }
   public void setPatientSex(final String aPatientSex)
   {
      this.mPatientSex = aPatientSex;
   }
   public Date getPatientDateOfBirth()
   {
      return mPatientDateOfBirth;
   }
   public void setPatientDateOfBirth(final Date aPatientDateOfBirth)
   {
      this.mPatientDateOfBirth = aPatientDateOfBirth;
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

   public PersonName getReferringPhysicianName()
   {
      return mReferringPhysicianName;
   }
   public void setReferringPhysicianName(
         final PersonName aReferringPhysicianName)
   {
      this.mReferringPhysicianName = aReferringPhysicianName;
   }
   public String getReport()
   {
      return mReport;
   }
   public void setReport(final String aReport)
   {
      this.mReport = aReport;
   }
   
   /**
    * Returns the stored list itself, so changes the caller makes to it alter this review and its
    * hash code.
    */
   public List<Radiologist> getReportingRadiologists()
   {
      return mReportingRadiologists;
   }
   /**
    * Keeps the caller's list by reference, so later changes to that list show through here.
    */
   public void setReportingRadiologists(
         final List<Radiologist> aReportingRadiologists)
   {
      this.mReportingRadiologists = aReportingRadiologists;
   }
   
   public List<String> getProcedureCodes()
   {
      return mProcedureCodes;
   }
   public void setProcedureCodes(final List<String> aProcedureCodes)
   {
      this.mProcedureCodes = aProcedureCodes;
   }
   public List<String> getReadingGroups()
   {
      return mReadingGroups;
   }
   public void setReadingGroups(final List<String> aReadingGroups)
   {
      this.mReadingGroups = aReadingGroups;
   }
   public List<String> getModalities()
   {
      return mModalities;
   }
   public void setModalities(final List<String> aModalities)
   {
      this.mModalities = aModalities;
   }

   public Radiologist getReviewer()
   {
      return mReviewer;
   }
   public void setReviewer(final Radiologist aReviewer)
   {
      this.mReviewer = aReviewer;
   }

   public String getComment()
   {
      return mComment;
   }
   public void setComment(final String aComment)
   {
      this.mComment = aComment;
   }
   public Date getReviewDate()
   {
      return mReviewDate;
   }
   public void setReviewDate(final Date aReviewDate)
   {
      this.mReviewDate = aReviewDate;
   }
   public PeerReviewStatus getStatus()
   {
      return mStatus;
   }
   public void setStatus(final PeerReviewStatus aStatus)
   {
      this.mStatus = aStatus;
   }

   public PeerReviewType getType()
   {
      return mType;
   }
   public void setType(final PeerReviewType aType)
   {
      this.mType = aType;
   }
   
   /**
    * Returns the live set, so adding to or removing from it changes this review directly.
    */
   public Set<PeerReviewOpinion> getOpinions()
   {
      return mOpinions;
   }
   
   /**
    * Replaces the whole set and accepts null; after a null, getOpinions returns null, and equals
    * and hashCode treat the field as null.
    */
   public void setOpinions(final Set<PeerReviewOpinion> aOpinions)
   {
      this.mOpinions = aOpinions;
   }
   
   public Set<PeerReviewActionTaken> getActions()
   {
      return mActions;
   }
   public void setActions(final Set<PeerReviewActionTaken> aActions)
   {
      this.mActions = aActions;
   }
   @Override
   public boolean equals(final Object o)
   {
      // Identity short-circuit before the field-by-field comparison.
      if (this == o)
      {
         return true;
      }
      // Comparing getClass rather than using instanceof keeps equality symmetric, so a subclass
      // instance never equals a PeerReview.
      if (o == null || getClass() != o.getClass())
      {
         return false;
      }
      
      final PeerReview that = (PeerReview) o;
      
      // Each ternary reads: if this side is non-null, unequal when its equals fails; if it is
      // null, unequal when the other side is non-null. The first mismatch returns false.
      if (mAccessionNumber != null ? !mAccessionNumber.equals(that.mAccessionNumber)
            : that.mAccessionNumber != null)
      {
         return false;
      }
      // Set equality ignores iteration order, so actions added in a different order still compare
      // equal, while the list fields compared below are order-sensitive.
      if (mActions != null ? !mActions.equals(that.mActions)
            : that.mActions != null)
      {
         return false;
      }
      if (mComment != null ? !mComment.equals(that.mComment)
            : that.mComment != null)
      {
         return false;
      }
      // The id is compared like any other field, so two reviews with identical contents but
      // different ids are unequal. A review with a null id never equals a copy that has an id.
      if (mId != null ? !mId.equals(that.mId) : that.mId != null)
      {
         return false;
      }
      if (mModalities != null ? !mModalities.equals(that.mModalities)
            : that.mModalities != null)
      {
         return false;
      }
      if (mOpinions != null ? !mOpinions.equals(that.mOpinions)
            : that.mOpinions != null)
      {
         return false;
      }
      if (mOrderDate != null ? !mOrderDate.equals(that.mOrderDate)
            : that.mOrderDate != null)
      {
         return false;
      }
      if (mOrderDescription != null ? !mOrderDescription
            .equals(that.mOrderDescription) : that.mOrderDescription != null)
      {
         return false;
      }
      if (mOrganization != null ? !mOrganization.equals(that.mOrganization)
            : that.mOrganization != null)
      {
         return false;
      }
      if (mSite != null ? !mSite.equals(that.mSite)
            : that.mSite != null)
      {
         return false;
      }
      if (mPatientDateOfBirth != null ? !mPatientDateOfBirth
            .equals(that.mPatientDateOfBirth) : that.mPatientDateOfBirth != null)
      {
         return false;
      }
      if (mPatientId != null ? !mPatientId.equals(that.mPatientId)
            : that.mPatientId != null)
      {
         return false;
      }
      if (mPatientName != null ? !mPatientName.equals(that.mPatientName)
            : that.mPatientName != null)
      {
         return false;
      }
      if (mPatientSex != null ? !mPatientSex.equals(that.mPatientSex)
            : that.mPatientSex != null)
      {
         return false;
      }
      if (mProcedureCodes != null ? !mProcedureCodes
            .equals(that.mProcedureCodes) : that.mProcedureCodes != null)
      {
         return false;
      }
      if (mReadingGroups != null ? !mReadingGroups.equals(that.mReadingGroups)
            : that.mReadingGroups != null)
      {
         return false;
      }
      if (mReferringPhysicianName != null ? !mReferringPhysicianName
            .equals(that.mReferringPhysicianName)
            : that.mReferringPhysicianName != null)
      {
         return false;
      }
      if (mReport != null ? !mReport.equals(that.mReport)
            : that.mReport != null)
      {
         return false;
      }
      if (mReportingRadiologists != null ? !mReportingRadiologists
            .equals(that.mReportingRadiologists)
            : that.mReportingRadiologists != null)
      {
         return false;
      }
      if (mReviewDate != null ? !mReviewDate.equals(that.mReviewDate)
            : that.mReviewDate != null)
      {
         return false;
      }
      if (mReviewer != null ? !mReviewer.equals(that.mReviewer)
            : that.mReviewer != null)
      {
         return false;
      }
      // Status and type are compared by reference, so only the same instance matches; hashCode
      // below hashes these same references.
      if (mStatus != that.mStatus)
      {
         return false;
      }
      if (mType != that.mType)
      {
         return false;
      }

      return true;
   }
   
   @Override
   public int hashCode()
   {
      // Seeds the result with the id's hash instead of 1, then folds in each later field as 31 *
      // result + hash, with null adding 0 and overflow wrapping. With every field null the result
      // is 0; with only mId = 5L it is 5 times 31 to the 22nd power, wrapped to int.
      int result = mId != null ? mId.hashCode() : 0;
      
      result = 31 * result + (mAccessionNumber != null ? mAccessionNumber.hashCode() : 0);
      result = 31 * result + (mOrganization != null ? mOrganization.hashCode() : 0);
      result = 31 * result + (mSite != null ? mSite.hashCode() : 0);
      result = 31 * result + (mPatientId != null ? mPatientId.hashCode() : 0);
      result = 31 * result + (mPatientName != null ? mPatientName.hashCode() : 0);
      result = 31 * result + (mPatientSex != null ? mPatientSex.hashCode() : 0);
      result = 31 * result + (mPatientDateOfBirth != null ? mPatientDateOfBirth.hashCode() : 0);
      result = 31 * result + (mOrderDescription != null ? mOrderDescription.hashCode() : 0);
      result = 31 * result + (mOrderDate != null ? mOrderDate.hashCode() : 0);
      result = 31 * result + (mReferringPhysicianName != null ? mReferringPhysicianName.hashCode() : 0);
      result = 31 * result + (mReport != null ? mReport.hashCode() : 0);
      result = 31 * result + (mReportingRadiologists != null ? mReportingRadiologists.hashCode() : 0);
      result = 31 * result + (mProcedureCodes != null ? mProcedureCodes.hashCode() : 0);
      result = 31 * result + (mReadingGroups != null ? mReadingGroups.hashCode() : 0);
      result = 31 * result + (mModalities != null ? mModalities.hashCode() : 0);
      result = 31 * result + (mReviewer != null ? mReviewer.hashCode() : 0);
      result = 31 * result + (mReviewDate != null ? mReviewDate.hashCode() : 0);
      result = 31 * result + (mComment != null ? mComment.hashCode() : 0);
      result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
      result = 31 * result + (mType != null ? mType.hashCode() : 0);
      // Hashing a set combines the hashes of its elements, so mutating an opinion or action
      // already inside a set changes this review's hash.
      result = 31 * result + (mOpinions != null ? mOpinions.hashCode() : 0);
      result = 31 * result + (mActions != null ? mActions.hashCode() : 0);
      return result;
   }
   
   @Override
   public String toString()
   {
      // Strings are quoted with single quotes, while dates, names, collections, status and type
      // are appended unquoted through their own toString. Null values print as null.
      final StringBuilder sb = new StringBuilder();
      sb.append("PeerReview{mId=").append(mId);
      sb.append(", mAccessionNumber='").append(mAccessionNumber).append('\'');
      sb.append(", mOrganization='").append(mOrganization).append('\'');
      sb.append(", mSite='").append(mSite).append('\'');
      sb.append(", mPatientId='").append(mPatientId).append('\'');
      sb.append(", mPatientName=").append(mPatientName);
      sb.append(", mPatientSex='").append(mPatientSex).append('\'');
      sb.append(", mPatientDateOfBirth=").append(mPatientDateOfBirth);
      sb.append(", mOrderDescription='").append(mOrderDescription).append('\'');
      sb.append(", mOrderDate=").append(mOrderDate);
      sb.append(", mReferringPhysicianName=").append(mReferringPhysicianName);
      sb.append(", mReport='").append(mReport).append('\'');
      sb.append(", mReportingRadiologists=").append(mReportingRadiologists);
      sb.append(", mProcedureCodes=").append(mProcedureCodes);
      sb.append(", mReadingGroups=").append(mReadingGroups);
      sb.append(", mModalities=").append(mModalities);
      sb.append(", mReviewer=").append(mReviewer);
      sb.append(", mReviewDate=").append(mReviewDate);
      sb.append(", mComment='").append(mComment).append('\'');
      sb.append(", mStatus=").append(mStatus);
      sb.append(", mType=").append(mType);
      sb.append(", mOpinions=").append(mOpinions);
      sb.append(", mActions=").append(mActions);
      sb.append('}');
      return sb.toString();
   }
}
