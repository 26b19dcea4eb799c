/*
 * Carries the series-level details of a DICOM storage error on top of what DicomStorageErrorEvent
 * holds: patient, study, accession, series and modality fields, a list of affected SOP identifiers
 * and a source name. Every detail is a plain mutable property set after construction. Only the SOP
 * list is copied, both when stored and when read, so neither the caller's list nor a returned list
 * shares state with the event. Null passes through unchanged in both directions.
 */
package com.syrobex.viewer.dicomstorage.event;

import java.util.ArrayList;
import java.util.List;

public class DicomStorageSeriesError extends DicomStorageErrorEvent {
    private String patientName;
    private String patientId;
    private String studyInstanceUid;
    private String accessionNumber;
    private String seriesInstanceUid;
    private String seriesDescription;
    private String modality;
    private List<String> affectedSopList;
    private String sourceName;

    /**
     * Passes 40 in the superclass slot that the other constructor fills from its
     * numberOfAffectedSops argument.
     */
    public DicomStorageSeriesError(String source, String errorCode) {
        super(source, errorCode, 40);
    }

    public DicomStorageSeriesError(String source, String errorCode, int numberOfAffectedSops) {
        super(source, errorCode, numberOfAffectedSops);
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public void setSeriesInstanceUid(String seriesInstanceUid) {
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public void setStudyInstanceUid(String studyInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
    }

    /**
     * Builds a new list on every call, so changing the result never alters the stored list;
     * returns null while no list has been set or after null was set.
     */
    public List<String> getAffectedSopList() {
        if (affectedSopList == null) {
            return null;
        }

        return new ArrayList<>(affectedSopList);
    }

    /**
     * Keeps its own copy, so later edits to the caller's list do not reach the event; null clears
     * the field instead of storing an empty list.
     */
    public void setAffectedSopList(List<String> affectedSopList) {
        if (affectedSopList == null)
        {
            this.affectedSopList = null;
        }
        else
        {
            this.affectedSopList = new ArrayList<>(affectedSopList);
        }
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
