/*
 * An immutable event that carries the four identifiers of a series, fixed at construction and
 * never checked for null. getOrderId derives the study's order from the first three, leaving the
 * series UID out, so every series of one study gives an order built from the same three values.
 */
package Viewer.Event;

import Viewer.Layout.StudyOrderId;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Names a series by four strings: patient ID, accession number, study instance UID and series
 * instance UID.
 */
public class MultiStringEvent extends EventObject {

    private final String patientId;
    private final String accessionNumber;
    private final String studyInstanceUid;
    private final String seriesInstanceUid;

    public MultiStringEvent(Object source, String patientId, String accessionNumber, String studyInstanceUid,
            String seriesInstanceUid) {
        super(source);
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
        this.studyInstanceUid = studyInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    /**
     * The order of the series' study.
     */
    public OrderId getOrderId() {
        // A new StudyOrderId is built on every call, from the patient ID, accession number and
        // study UID only.
        return new StudyOrderId(patientId, accessionNumber, studyInstanceUid);
    }
}
