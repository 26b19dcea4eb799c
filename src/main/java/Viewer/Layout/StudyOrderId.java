package Viewer.Layout;

import StringUtilities.StringCheck;

import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Order id made of a patient ID, an accession number and a study instance UID.
 */
public class StudyOrderId implements OrderId {

    private final String patientId;
    private final String accessionNumber;
    private final String studyInstanceUid;

    public StudyOrderId(SeriesHeader header) {
        this(header.getPatientId(), header.getStudyAccessionNumber(), header.getStudyInstanceUid());
    }

    public StudyOrderId(Study study) {
        this(study.getPatient().getPatientId(), study.getAccessionNumber(), study.getStudyInstanceUid());
    }

    public StudyOrderId(String patientId, String accessionNumber, String studyInstanceUID) {
        // Patient ID and accession number are normalised (null becomes "", trimmed, upper-cased)
        // so that equals compares them case-insensitively. The UID is stored as given.
        this.patientId = StudyMatcher.normalizeId(patientId);
        this.accessionNumber = StudyMatcher.normalizeId(accessionNumber);
        this.studyInstanceUid = studyInstanceUID;
    }

    public StudyOrderId(String patientId, String accessionNumber) {
        // This id has an empty UID.
        this(patientId, accessionNumber, "");
    }

    @Override
    public String getPatientId() {
        return patientId;
    }

    @Override
    public String getAccessionNumber() {
        return accessionNumber;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    /**
     * Compares by study instance UID if this id is incomplete, otherwise by patient ID
     * and accession number.
     * @return true if are equal
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof OrderId)) {
            return false;
        }
        OrderId that = (OrderId) other;
        // With a blank patient ID or accession number, it equals only another incomplete
        // StudyOrderId with the same UID. Otherwise it equals any OrderId with the same patient ID
        // and accession number.
        if (isIncomplete()) {
            return that instanceof StudyOrderId && ((StudyOrderId)that).isIncomplete()
                    && studyInstanceUid.equals(((StudyOrderId) that).studyInstanceUid);
        }
        return patientId.equals(that.getPatientId()) && accessionNumber.equals(that.getAccessionNumber());
    }

    /**
     * Generate hash code based on set of fields considered for equals method.
     * Required by contract of equals.
     *
     * @see org.apache.commons.lang.builder.HashCodeBuilder
     */
    @Override
    public int hashCode() {
        // HashCodeBuilder requires both seeds to be odd. The hash uses the same fields that equals
        // uses in each mode.
        HashCodeBuilder hcb =
            new HashCodeBuilder(665, 527);
        if (isIncomplete()) {
            return hcb.append(studyInstanceUid).toHashCode();
        }
        return hcb.append(accessionNumber).append(patientId).toHashCode();
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);
        if (isIncomplete()) {
            builder.append("Study Instance UID", studyInstanceUid);
        } else {
            builder.append("Patient ID", patientId).append("Accession Number", accessionNumber);
        }
        return builder.toString();
    }

    /**
     * Whether it is incomplete, that is when the patient ID or the accession number is blank.
     */
    private boolean isIncomplete() {
        return StringCheck.isStringBlank(accessionNumber) || StringCheck.isStringBlank(patientId);
    }

}
