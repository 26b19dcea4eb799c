/*
 * Copies all twenty values of a TeachingCase through its getters. readResolve builds a new default
 * TeachingCase and calls the matching setter for each value, in the same order. Whatever those
 * setters do with their input is applied again when the case is rebuilt.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.Date;
import java.util.List;

/**
 * Transfer form of a TeachingCase.
 */
public class TeachingCaseTransferObject1 {

    private String mCaseId;
    private String mDescription;
    /**
     * Raw lists hold whatever getAcrCodes, getKeywords and getSeriesUids return; their element
     * types are not checked here.
     */
    private List mAcrCodes;
    private String mAnatomy;
    private String mPathology;
    private String mClinicalHistory;
    private String mTeachingClinicalHistory;
    private String mClinicalImpression;
    private String mReasonForStudy;
    private List mKeywords;
    private String mNotes;
    private AccessLevel mAccessLevel;
    private String mLastModifiedBy;
    /**
     * Each Date field holds the object the getter returned; whether it is a copy depends on
     * TeachingCase.
     */
    private Date mLastModifiedOn;
    private String mCreatedBy;
    private Date mCreatedOn;
    private List mSeriesUids;
    private String mPatientId;
    private String mDiagnosis;
    private Date mStudyDate;

    public TeachingCaseTransferObject1() {
    }

    /**
     * A new TeachingCase field has to be added in three places: as a field here, in this
     * constructor and in readResolve. If readResolve misses it, the rebuilt case keeps the value a
     * new TeachingCase starts with.
     */
    public TeachingCaseTransferObject1(TeachingCase source) {
        mCaseId = source.getCaseId();
        mDescription = source.getDescription();
        mAcrCodes = source.getAcrCodes();
        mAnatomy = source.getAnatomy();
        mPathology = source.getPathology();
        mClinicalHistory = source.getClinicalHistory();
        mTeachingClinicalHistory = source.getTeachingClinicalHistory();
        mClinicalImpression = source.getClinicalImpression();
        mReasonForStudy = source.getReasonForStudy();
        mKeywords = source.getKeywords();
        mNotes = source.getNotes();
        mAccessLevel = source.getAccessLevel();
        mLastModifiedBy = source.getLastModifiedBy();
        mLastModifiedOn = source.getLastModifiedOn();
        mCreatedBy = source.getCreatedBy();
        mCreatedOn = source.getCreatedOn();
        mSeriesUids = source.getSeriesUids();
        mPatientId = source.getPatientId();
        mDiagnosis = source.getDiagnosis();
        mStudyDate = source.getStudyDate();
    }

    public TeachingCase readResolve() {
        // Starting from a default case means any property without a setter call below keeps its
        // default.
        TeachingCase result = new TeachingCase();
        result.setCaseId(mCaseId);
        result.setDescription(mDescription);
        result.setAcrCodes(mAcrCodes);
        result.setAnatomy(mAnatomy);
        result.setPathology(mPathology);
        result.setClinicalHistory(mClinicalHistory);
        result.setTeachingClinicalHistory(mTeachingClinicalHistory);
        result.setClinicalImpression(mClinicalImpression);
        result.setReasonForStudy(mReasonForStudy);
        result.setKeywords(mKeywords);
        result.setNotes(mNotes);
        result.setAccessLevel(mAccessLevel);
        result.setLastModifiedBy(mLastModifiedBy);
        result.setLastModifiedOn(mLastModifiedOn);
        result.setCreatedBy(mCreatedBy);
        result.setCreatedOn(mCreatedOn);
        result.setSeriesUids(mSeriesUids);
        result.setPatientId(mPatientId);
        result.setDiagnosis(mDiagnosis);
        result.setStudyDate(mStudyDate);
        return result;
    }
}
