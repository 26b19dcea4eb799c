/*
 * Value object carrying a study order's patient, physician, study and date details, handed to the
 * dictation state through setOrderInfo. Every field is set once in the constructor and afterwards
 * only read through getters. Accession numbers, study descriptions, report class, modalities and
 * body parts are required and null-checked; every other field may be null. toString gives a short
 * form, and toCompleteString lists every field.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.io.Serializable;
import java.util.Date;

/**
 * Silences the narrower-access warning for the public constructor and getters.
 */
@SuppressWarnings("WeakerAccess")
public class OrderInfo implements Serializable {

    /**
     * Each date may be null, and no ordering is checked among the birth, study, requested,
     * observation and completion dates.
     */
    private final Date mDob;
    private final Date mStudyDate;
    private final ImmutableList<String> mStudyDescriptions;
    private final PatientHistory mPatientHistory;
    private final PersonName mPatientName;
    private final PersonName mReferringPhysician;
    private final PersonName mDictatingRadiologist;
    private final ImmutableList<String> mAccessionNumbers;
    private final String mPatientId;
    private final String mOrganization;
    private final String mSexAgeString;
    /**
     * This is Guava's Optional, which is Serializable as a field of this Serializable class needs;
     * java.util.Optional is not.
     */
    private final Optional<DictationRequestReportClass> mDictationRequestReportClass;
    /**
     * Stored as ImmutableSet, so each modality or body part appears once and the set cannot be
     * changed through this object.
     */
    private final ImmutableSet<String> mNormalizedModalities;
    private final ImmutableSet<String> mNormalizedBodyParts;
    private final String mReferringPhysicianId;
    private final Date mRequestedDate;
    private final Date mObservationDate;
    private final Date mCompletionDate;

  //CHECKSTYLE:OFF
  @VisibleForTesting
  public OrderInfo(ImmutableList<String> accessionNumbers, String patientId, PersonName patientName,
          String sexAgeString, PersonName referringPhysician, PersonName dictatingRadiologist, Date dob,
          Date studyDate, ImmutableList<String> studyDescriptions, PatientHistory patientHistory,
          String organization,
          Optional<DictationRequestReportClass> dictationRequestReportClass,
          ImmutableSet<String> normalizedModalities, ImmutableSet<String> normalizedBodyParts,
          String referringPhysicianId,
          Date requestedDate, Date observationDate, Date completionDate) {
      //CHECKSTYLE:ON
      this.mReferringPhysicianId = referringPhysicianId;
      // Only the collections and the Optional are null-checked, so their getters never return
      // null. Name, id, date and plain string fields can still be null.
      this.mAccessionNumbers = Preconditions.checkNotNull(accessionNumbers);
      this.mPatientId = patientId;
      this.mPatientName = patientName;
      this.mSexAgeString = sexAgeString;
      this.mDob = dob;
      this.mStudyDate = studyDate;
      this.mPatientHistory = patientHistory;
      this.mStudyDescriptions = Preconditions.checkNotNull(studyDescriptions);
      this.mReferringPhysician = referringPhysician;
      this.mDictatingRadiologist = dictatingRadiologist;
      this.mOrganization = organization;
      this.mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
      this.mNormalizedModalities = Preconditions.checkNotNull(normalizedModalities);
      this.mNormalizedBodyParts = Preconditions.checkNotNull(normalizedBodyParts);
      this.mRequestedDate = requestedDate;
      this.mObservationDate = observationDate;
      this.mCompletionDate = completionDate;
  }

  public ImmutableList<String> getAccessionNumbers() {
      return mAccessionNumbers;
  } 

  public String getPatientId() {
      return mPatientId;
  }

  public ImmutableList<String> getStudyDescriptions() {
      return mStudyDescriptions;
  }

  public PersonName getPatientName() {
      return mPatientName;
  }

  public String getSexAgeString() {
      return mSexAgeString;
  }

  public Date getDob() {
      return mDob;
  }

  public Date getStudyDate() {
      return mStudyDate;
  }

  public PersonName getReferringPhysician() {
      return mReferringPhysician;
  }

  /**
   * The stored PatientHistory is returned under the name clinical history.
   */
  public PatientHistory getClinicalHistory() {
      return mPatientHistory;
  }

  public PersonName getDictatingRadiologist() {
      return mDictatingRadiologist;
  }

  public String getOrganization() {
      return mOrganization;
  }

  /**
   * Absent when no report class is known; the Optional itself is never null.
   */
  public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
      return mDictationRequestReportClass;
  }

  public ImmutableSet<String> getNormalizedModalities() {
    return mNormalizedModalities;
  }

  public ImmutableSet<String> getNormalizedBodyParts() {
    return mNormalizedBodyParts;
  }

    public String getReferringPhysicianId() {
        return mReferringPhysicianId;
    }
    
    public Date getRequestedDate() {
        return mRequestedDate;
    }
    
    public Date getObservationDate() {
        return mObservationDate;
    }
    
    public Date getCompletionDate() {
        return mCompletionDate;
    }
  
  @Override
  public String toString() {
    // Short form limited to accession numbers, patient id and study descriptions, leaving names,
    // dates and history out of the default string.
    return "Accession Numbers: " + mAccessionNumbers
        + ", Patient Id: " + mPatientId
        + ", Study Descriptions: " + mStudyDescriptions;
  }

  public String toCompleteString() {
    // Lists every field. Null fields appear as the text null, and the report class shows as
    // Optional.absent() or Optional.of(...).
    return "Accession Numbers: " + mAccessionNumbers
            + ", Patient ID: " + mPatientId + ", DOB: " + mDob + ", Study Date: " + mStudyDate
            + ", Study Descriptions: " + mStudyDescriptions
            + ", Patient History: " + mPatientHistory
            + ", Patient Name: " + mPatientName
            + ", Referring Physician: " + mReferringPhysician
            + ", Referring Physician Id: " + mReferringPhysicianId
            + ", Dictating Radiologist: " + mDictatingRadiologist
            + ", Organization: " + mOrganization
            + ", Sex Age String: " + mSexAgeString
            + ", Dictation Request Report Class: " + mDictationRequestReportClass
            + ", Normalized Modalities: " + mNormalizedModalities
            + ", Normalized Body Parts: " + mNormalizedBodyParts
            + "Requested Date: " + mRequestedDate
            + "Observation Date: " + mObservationDate
            + "Completion Date: " + mCompletionDate;
  }
}
