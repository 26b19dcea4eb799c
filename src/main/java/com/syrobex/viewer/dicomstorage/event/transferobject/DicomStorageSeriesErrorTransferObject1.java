/*
 * Holds a flat copy of a DicomStorageSeriesError and turns it back into an event. The copying
 * constructor reads each property of the event into a field, and readResolve builds a new event
 * from those fields through the same setters. The no-argument constructor leaves every field null,
 * in which case readResolve yields an event with only null details.
 */
package com.syrobex.viewer.dicomstorage.event.transferobject;

import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;

import java.util.List;

public class DicomStorageSeriesErrorTransferObject1 {
    private String mSource;
    private String mErrorMessage;
    private String mSeriesInstanceUid;
    private String mStudyInstanceUid;
    private String mPatientId;
    private String mAccessionNumber;
    private List<String> mAffectedSopList;
    private String mPatientName;
    private String mSeriesDescription;
    private String mModality;
    private String mSourceName;

    public DicomStorageSeriesErrorTransferObject1() {
    }

    public DicomStorageSeriesErrorTransferObject1(DicomStorageSeriesError seriesError) {
        // The cast throws ClassCastException at runtime when the event's source is not a String.
        mSource = (String) seriesError.getSource();
        mErrorMessage = seriesError.getMessage();
        mSeriesInstanceUid = seriesError.getSeriesInstanceUid();
        mStudyInstanceUid = seriesError.getStudyInstanceUid();
        mPatientId = seriesError.getPatientId();
        mAccessionNumber = seriesError.getAccessionNumber();
        // The getter already returns a fresh list, so this object owns its own copy.
        mAffectedSopList = seriesError.getAffectedSopList();
        mPatientName = seriesError.getPatientName();
        mSeriesDescription = seriesError.getSeriesDescription();
        mModality = seriesError.getModality();
        mSourceName = seriesError.getSourceName();
    }

    public DicomStorageSeriesError readResolve() {
        // The stored message goes in as the errorCode argument; the two-argument constructor sets
        // the superclass count to its fixed 40, whatever count the copied event had.
        DicomStorageSeriesError error = new DicomStorageSeriesError(mSource, mErrorMessage);
        error.setSeriesInstanceUid(mSeriesInstanceUid);
        error.setStudyInstanceUid(mStudyInstanceUid);
        error.setPatientId(mPatientId);
        error.setAccessionNumber(mAccessionNumber);
        // The setter copies the list again, so the rebuilt event shares no list with this object.
        error.setAffectedSopList(mAffectedSopList);
        error.setPatientName(mPatientName);
        error.setSeriesDescription(mSeriesDescription);
        error.setModality(mModality);
        error.setSourceName(mSourceName);

        return error;
    }
}
