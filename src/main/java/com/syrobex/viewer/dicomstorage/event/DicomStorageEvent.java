/*
 * Mutable base for storage events, naming the patient, accession, study and series the change
 * touched. A sender builds it with only a source and fills in the fields through the setters. The
 * getStudyInstanceUid and getSeriesInstanceUid methods are aliases that read the same fields as
 * getStudyUid and getSeriesUid. Subclasses add their own detail but share this toString.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * A change to the local DICOM storage for one series: its patient, accession number, study and
 * series. Each field stays null until set.
 */
public class DicomStorageEvent extends DicomScpEvent {
    private String patientId;
    private String accessionNumber;
    private String studyUid;
    private String seriesUid;

    public DicomStorageEvent(Object source) {
        super(source);
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getStudyUid() {
        return studyUid;
    }

    public void setStudyUid(String studyUid) {
        this.studyUid = studyUid;
    }

    public String getSeriesUid() {
        return seriesUid;
    }

    public void setSeriesUid(String seriesUid) {
        this.seriesUid = seriesUid;
    }

    /**
     * Same field as getStudyUid; the two always return the same value.
     */
    public String getStudyInstanceUid() {
        return studyUid;
    }

    /**
     * Same field as getSeriesUid.
     */
    public String getSeriesInstanceUid() {
        return seriesUid;
    }

    @Override
    public String toString() {
        // Uses the runtime class name and prints unset fields as null, for example
        // SeriesDeletedEvent[patient=P1, accession=null, study=1.2, series=3.4].
        return getClass().getSimpleName() + "[patient=" + patientId + ", accession=" + accessionNumber + ", study="
                + studyUid + ", series=" + seriesUid + "]";
    }
}
