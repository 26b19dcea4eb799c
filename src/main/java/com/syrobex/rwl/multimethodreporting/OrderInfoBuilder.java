/*
 * Collects the details of one report order through chained setters and passes all of them to the
 * OrderInfo constructor in build(). Each setter returns the same builder, so calls can come in any
 * order, can repeat (the last value wins) and can be skipped. Skipped list and set fields stay
 * empty and the report class stays absent. Every other skipped field reaches OrderInfo as null.
 * build() leaves the fields as they are, so one builder can produce several OrderInfo objects with
 * the same values.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OrderInfoBuilder
{
    /**
     * Starts as an empty list so that build() never passes a null accession list when
     * setAccessionNumbers is not called.
     */
    private ImmutableList<String> mAccessionNumbers = ImmutableList.of();
    private String mPatientId;
    private PersonName mPatientName;
    private Date mDob;
    /**
     * Filled by setAgeSexString; the field name lists sex and age in the other order but holds the
     * same string.
     */
    private String mSexAgeString;
    private ImmutableList<String> mStudyDescriptions = ImmutableList.of();
    private String mOrganization;
    private PatientHistory mPatientHistory;

    private PersonName mReferringPhysician;
    private Date mStudyDate;
    private PersonName mDictatingRadiologist;

    /**
     * Absent by default, and its setter rejects null, so this field always holds an Optional.
     */
    private Optional<DictationRequestReportClass> mDictationRequestReportClass = Optional.absent();

    private ImmutableSet<String> mNormalizedModalities = ImmutableSet.of();
    private ImmutableSet<String> mNormalizedBodyParts = ImmutableSet.of();
    private String mReferringPhysicianId;

    private Date mRequestedDate;
    private Date mObservationDate;
    private Date mCompletionDate;

    public OrderInfoBuilder setReferringPhysician(PersonName referringPhysician)
    {
        mReferringPhysician = referringPhysician;
        return this;
    }

    public OrderInfoBuilder setStudyDate(Date studyDate)
    {
        mStudyDate = studyDate;
        return this;
    }

    public OrderInfoBuilder setDictatingRadiologist(PersonName dictatingRadiologist)
    {
        mDictatingRadiologist = dictatingRadiologist;
        return this;
    }

    public OrderInfoBuilder setPatientName(PersonName patientName)
    {
        mPatientName = patientName;
        return this;
    }

    public OrderInfoBuilder setAccessionNumbers(List<String> accessionNumbers)
    {
        // ImmutableList.copyOf takes a snapshot, so later edits to the caller's list are not seen;
        // it throws NullPointerException for a null list or a null element.
        mAccessionNumbers = ImmutableList.copyOf(accessionNumbers);
        return this;
    }

    public OrderInfoBuilder setPatientId(String patientId)
    {
        mPatientId = patientId;
        return this;
    }

    public OrderInfoBuilder setAgeSexString(String ageSexString)
    {
        mSexAgeString = ageSexString;
        return this;
    }

    public OrderInfoBuilder setDob(Date dob)
    {
        mDob = dob;
        return this;
    }

    public OrderInfoBuilder setStudyDescriptions(Collection<String> studyDescriptions)
    {
        // The copy keeps the collection's iteration order, for example the first-seen order of the
        // LinkedHashSet that OrderInfoUtils passes in.
        mStudyDescriptions = ImmutableList.copyOf(studyDescriptions);
        return this;
    }

    public OrderInfoBuilder setPatientHistory(PatientHistory patientHistory)
    {
        mPatientHistory = patientHistory;
        return this;
    }

    public OrderInfoBuilder setOrganization(String organization)
    {
        mOrganization = organization;
        return this;
    }

    public OrderInfoBuilder setDictationRequestReportClass(Optional<DictationRequestReportClass> reportClass)
    {
        // Absence must be given as Optional.absent(); a null argument fails here instead of inside
        // OrderInfo.
        mDictationRequestReportClass = Preconditions.checkNotNull(reportClass);
        return this;
    }

    public OrderInfoBuilder setNormalizedModalities(ImmutableSet<String> modalities)
    {
        // Stored as given without a copy, because an ImmutableSet cannot change; a null set
        // throws, which keeps the empty-set default meaningful.
        mNormalizedModalities = Preconditions.checkNotNull(modalities);
        return this;
    }

    public OrderInfoBuilder setNormalizedBodyParts(ImmutableSet<String> bodyParts)
    {
        mNormalizedBodyParts = Preconditions.checkNotNull(bodyParts);
        return this;
    }

    public OrderInfoBuilder setReferringPhysicianId(String referringPhysicianId)
    {
        mReferringPhysicianId = referringPhysicianId;
        return this;
    }

    public OrderInfoBuilder setRequestedDate(Date requestedDate)
    {
        mRequestedDate = requestedDate;
        return this;
    }

    public OrderInfoBuilder setObservationDate(Date observationDate)
    {
        mObservationDate = observationDate;
        return this;
    }

    public OrderInfoBuilder setCompletionDate(Date completionDate)
    {
        mCompletionDate = completionDate;
        return this;
    }

    public OrderInfo build()
    {
        // Arguments are positional and must match the OrderInfo constructor; several neighbouring
        // arguments share a type (the three trailing Dates, and the PersonName pairs), so a swap
        // would still compile and silently move values.
        return new OrderInfo(mAccessionNumbers, mPatientId, mPatientName, mSexAgeString, mReferringPhysician,
                mDictatingRadiologist, mDob, mStudyDate, mStudyDescriptions, mPatientHistory, mOrganization,
                mDictationRequestReportClass, mNormalizedModalities, mNormalizedBodyParts, mReferringPhysicianId,
                mRequestedDate, mObservationDate, mCompletionDate);
    }

}
