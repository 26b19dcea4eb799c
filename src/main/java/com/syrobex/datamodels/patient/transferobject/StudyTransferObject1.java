/*
 * Flat copy of a Study. The Study constructor reads its identifying, patient, physician, date and
 * description fields plus the series map and postfix. readResolve writes the same set back into a
 * fresh Study through the matching setters. Each field read in the constructor has exactly one
 * setter call in readResolve, so adding a Study property means adding a field here and touching
 * both methods, or the value is silently lost on the round trip.
 */
package com.syrobex.datamodels.patient.transferobject;

import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("PMD.ClassNamingShouldBeCamelRule")
public class StudyTransferObject1 {

    private String mAccessionNumber = null;
    private String mRequestedProcedureId = null;
    private String mModalitiesInStudy = null;
    private String mOrganization = null;
    private String mPatientId = null;
    private String mPatientAge = null;
    private String mPatientHistory = null;
    private String mPatientSize = null;
    private String mPatientWeight = null;
    private String mReferringPhysicianName = null;
    private Date mStudyDateTime = null;
    private String mStudyDescription = null;
    private String mStudyId = null;
    private String mStudyInstanceUid = null;
    private String mPatientName = null;
    private String mOwner = null;

    private Map<String, Series> mSeriesMap = null;
    private String mImsPostFix = null;

    /**
     * Leaves every field null, so readResolve then hands null to each setter.
     */
    public StudyTransferObject1() {

    }

    public StudyTransferObject1(Study study) {
        mAccessionNumber = study.getAccessionNumber();
        mRequestedProcedureId = study.getRequestedProcedureId();
        mModalitiesInStudy = study.getModalitiesInStudy();
        mOrganization = study.getOrganization();
        mPatientId = study.getPatientId();
        mPatientAge = study.getPatientAge();
        mPatientHistory = study.getPatientHistory();
        mPatientSize = study.getPatientSize();
        mPatientWeight = study.getPatientWeight();
        mReferringPhysicianName = study.getReferringPhysicianName();
        mStudyDateTime = study.getStudyDateTime();
        mStudyDescription = study.getStudyDescription();
        mStudyId = study.getStudyId();
        mStudyInstanceUid = study.getStudyInstanceUid();
        mPatientName = study.getPatientName();
        mOwner = study.getOwner();
        // The series map is copied into a new HashMap only when present, so a null map round-trips
        // as null. The Series values themselves stay shared with the source study.
        if (study.getSeriesMap() != null) {
            mSeriesMap = new HashMap<String, Series>(study.getSeriesMap());
        }
        mImsPostFix = study.getImsPostFix();
    }

    /**
     * Builds a new Study on each call, so two calls give two distinct objects with equal field
     * values. The stored Date reference is passed on as is, not copied.
     */
    public Study readResolve() {
        Study study = new Study();
        study.setAccessionNumber(mAccessionNumber);
        study.setRequestedProcedureId(mRequestedProcedureId);
        study.setModalitiesInStudy(mModalitiesInStudy);
        study.setOrganization(mOrganization);
        study.setPatientId(mPatientId);
        study.setPatientAge(mPatientAge);
        study.setPatientHistory(mPatientHistory);
        study.setPatientSize(mPatientSize);
        study.setPatientWeight(mPatientWeight);
        study.setReferringPhysicianName(mReferringPhysicianName);
        study.setStudyDateTime(mStudyDateTime);
        study.setStudyDescription(mStudyDescription);
        study.setStudyId(mStudyId);
        study.setStudyInstanceUid(mStudyInstanceUid);
        study.setPatientName(mPatientName);
        study.setOwner(mOwner);
        // Passes the map this object holds, which is null when the source study had no series map.
        study.setSeriesMap(mSeriesMap);
        study.setImsPostFix(mImsPostFix);
        return study;
    }

}
