/*
 * Flattens a Series into twenty private fields and rebuilds a new Series from them. The copying
 * constructor reads each getter, and readResolve creates an empty Series and calls the matching
 * setter for every field. The two lists must stay in step: a field read but never set, or set but
 * never read, is dropped or left at its default after a round trip.
 */
package com.syrobex.datamodels.patient.transferobject;

import DataModels.PatientModels.Series;

import java.util.Date;

/**
 * Transfer form of a Series record.
 */
public class SeriesTransferObject1 {

    private String mBodyPartExamined;
    private String mModality;
    /**
     * An int, so after the no-argument constructor it is zero, not absent, and readResolve sets
     * zero images.
     */
    private int mNumberOfImages;
    private String mScheduledProcedureStepId;
    private Date mSeriesDateTime;
    private String mSeriesDescription;
    private String mSeriesInstanceUid;
    private String mSeriesNumber;
    private String mSeriesId;
    private String mViewPosition;
    private String mStudyInstanceUid;
    private String mOwner;
    private String mSourceAe;
    private String mSeriesType;
    /**
     * Held as a String, the type the Series getter returns.
     */
    private String mIsUpdated;
    private Date mInsertDateTime;
    private Date mLastImageReceived;
    /**
     * Copied separately from mSeriesType; nothing here checks that the two agree.
     */
    private int mSeriesTypeId;
    private String mSeriesDetailGroupId;
    private String mSerInsUIDOrig;

    /**
     * Leaves references null and the two int fields zero until something fills them.
     */
    public SeriesTransferObject1() {
    }

    /**
     * Reads the getters in the same order that readResolve calls the setters, which makes a
     * missing field easy to spot.
     */
    public SeriesTransferObject1(Series source) {
        mBodyPartExamined = source.getBodyPartExamined();
        mModality = source.getModality();
        mNumberOfImages = source.getNumberOfImages();
        mScheduledProcedureStepId = source.getScheduledProcedureStepId();
        mSeriesDateTime = source.getSeriesDateTime();
        mSeriesDescription = source.getSeriesDescription();
        mSeriesInstanceUid = source.getSeriesInstanceUid();
        mSeriesNumber = source.getSeriesNumber();
        mSeriesId = source.getSeriesId();
        mViewPosition = source.getViewPosition();
        mStudyInstanceUid = source.getStudyInstanceUid();
        mOwner = source.getOwner();
        mSourceAe = source.getSourceAe();
        mSeriesType = source.getSeriesType();
        mIsUpdated = source.getIsUpdated();
        mInsertDateTime = source.getInsertDateTime();
        mLastImageReceived = source.getLastImageReceived();
        mSeriesTypeId = source.getSeriesTypeId();
        mSeriesDetailGroupId = source.getSeriesDetailGroupId();
        mSerInsUIDOrig = source.getSerInsUIDOrig();
    }

    /**
     * Builds a fresh Series on every call from the values held here, so two calls give two
     * distinct objects.
     */
    public Series readResolve() {
        Series series = new Series();
        series.setBodyPartExamined(mBodyPartExamined);
        series.setModality(mModality);
        series.setNumberOfImages(mNumberOfImages);
        series.setScheduledProcedureStepId(mScheduledProcedureStepId);
        series.setSeriesDateTime(mSeriesDateTime);
        series.setSeriesDescription(mSeriesDescription);
        series.setSeriesInstanceUid(mSeriesInstanceUid);
        series.setSeriesNumber(mSeriesNumber);
        series.setSeriesId(mSeriesId);
        series.setViewPosition(mViewPosition);
        series.setStudyInstanceUid(mStudyInstanceUid);
        series.setOwner(mOwner);
        series.setSourceAe(mSourceAe);
        series.setSeriesType(mSeriesType);
        series.setIsUpdated(mIsUpdated);
        series.setInsertDateTime(mInsertDateTime);
        series.setLastImageReceived(mLastImageReceived);
        series.setSeriesTypeId(mSeriesTypeId);
        series.setSeriesDetailGroupId(mSeriesDetailGroupId);
        series.setSerInsUIDOrig(mSerInsUIDOrig);
        return series;
    }
}
