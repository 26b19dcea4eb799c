/*
 * Builds a comparable study identity from a search-side StudyRecord (directly or through a
 * SeriesRecord) or from a loaded Study, copying the UID, accession number, description, study date
 * text and three patient fields into final fields. hashCode and equals are written out by hand
 * over exactly those seven fields, so keys from both sources can meet in one hash set or map. Age
 * is kept apart as a supplier: the record path computes it from date of birth and study date, the
 * Study path asks the patient, and neither affects equality.
 */
package com.syrobex.viewer.anonymization;

import DateUtilities.DateUtilities;

import MelvaVo.DataRecord;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.lib.dicomtools.uid.StudyInstanceUidOrig;

import java.text.ParseException;
import java.util.function.Supplier;

/**
 * Identifies a study by its UID together with accession number, description, date and patient
 * fields. Two studies with the same UID that differ in any of these are different keys.
 */
class StudyKey {

    /**
     * Created with new in every constructor, so it is never null after construction.
     */
    final StudyInstanceUidOrig studyUid;

    /**
     * Set through toAccessionNumber in both constructors, so missing input from either source
     * takes the same blank form.
     */
    final AccessionNumber accessionNumber;
    final String description;
    /**
     * Text in both constructors, so keys from the two sources are equal only if
     * DataRecord.formatDate produces the same text the record stores.
     */
    final String studyDate;
    final String patientName;
    final String patientId;
    /**
     * The patient fields come from the record itself in one constructor and from
     * study.getPatient() in the other.
     */
    final String patientSex;
    /**
     * Age is computed on each call and is not part of equals or hashCode.
     */
    final Supplier<String> ageSupplier;

    /**
     * Uses the study the series belongs to.
     */
    public StudyKey(SeriesRecord series) {
        this(series.getStudy());
    }

    public StudyKey(StudyRecord study) {
        studyUid = new StudyInstanceUidOrig(study.getStudyInstanceUid());
        // A missing or blank accession number becomes a blank AccessionNumber rather than null.
        accessionNumber = toAccessionNumber((String) study.getValue("AccNum"));
        // Record values are read by key and cast to String; a value of another type under any of
        // these keys throws ClassCastException.
        description = (String) study.getValue("StuDes");
        studyDate = (String) study.getValue("StuDate");
        patientName = study.getPatientName();
        patientId = study.getPatientId();
        patientSex = study.getPatientSex();
        // The lambda holds the record and reads the date of birth again on every getAge call.
        ageSupplier = () -> calculateAge(study);
    }

    /**
     * An unparsable date of birth or study date yields an empty string instead of an exception.
     */
    private String calculateAge(StudyRecord study) {
        // Uses the studyDate field rather than reading the record again, so the age is based on
        // the same text the key compares.
        try {
            return DateUtilities.calculateAge(
                    DataRecord.parseDate((String) study.getValue("DateOfBirth")),
                    DataRecord.parseDate(studyDate)
                    ).toString();
        } catch (ParseException e) {
            // Only a ParseException from either date ends here; any other exception passes to the
            // caller of getAge.
            return "";
        }
    }

    public StudyKey(Study study) {
        studyUid = new StudyInstanceUidOrig(study.getStudyInstanceUid());
        accessionNumber = toAccessionNumber(study.getAccessionNumber());
        description = study.getStudyDescription();
        // Stored as text, as in the record constructor, because equality compares studyDate as a
        // string.
        studyDate = DataRecord.formatDate(study.getStudyDate());
        patientName = study.getPatient().getPatientName();
        patientId = study.getPatient().getPatientId();
        patientSex = study.getPatient().getPatientSex();
        // Returns the patient's stored age on each call instead of computing it, so the two
        // constructors can give different ages for one study; equality is not affected.
        ageSupplier = () -> study.getPatient().getPatientAge();
    }

    public String getAge() {
        // Runs the supplier on every call, so the result follows the current state of the record
        // or study it holds.
        return ageSupplier.get();
    }

    private static AccessionNumber toAccessionNumber(String accessionNumberString) {
        // Null, empty or whitespace-only input gives a blank accession number; any other value is
        // kept untrimmed.
        if (accessionNumberString == null || accessionNumberString.trim().equals("")) {
            return AccessionNumber.createBlankAccessionNumber();
        } else {
            return new AccessionNumber(accessionNumberString);
        }
    }

    @Override
    public String toString() {
        // The output embeds line-break markup for toHtml, and field values are inserted verbatim.
        return "Study with description [" + description + "] AccNum [" + accessionNumber.getValue()
            + "] StudyDate [" + studyDate + "]<br><&nbsp><&nbsp> study uid [" + studyUid.getValue() +"]";
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, with null counted as 0. A field added
        // to one must be added to the other.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accessionNumber == null) ? 0 : accessionNumber.hashCode());
        result = prime * result + ((patientSex == null) ? 0 : patientSex.hashCode());
        result = prime * result + ((patientId == null) ? 0 : patientId.hashCode());
        result = prime * result + ((patientName == null) ? 0 : patientName.hashCode());
        result = prime * result + ((studyDate == null) ? 0 : studyDate.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((studyUid == null) ? 0 : studyUid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass, so an instance of a subclass never equals a plain StudyKey.
        if (getClass() != obj.getClass()) {
            return false;
        }
        StudyKey other = (StudyKey) obj;
        // Each field compares equal to null only when the other's field is also null.
        if (accessionNumber == null) {
            if (other.accessionNumber != null) {
                return false;
            }
        } else if (!accessionNumber.equals(other.accessionNumber)) {
            return false;
        }
        if (patientSex == null) {
            if (other.patientSex != null) {
                return false;
            }
        } else if (!patientSex.equals(other.patientSex)) {
            return false;
        }
        if (patientId == null) {
            if (other.patientId != null) {
                return false;
            }
        } else if (!patientId.equals(other.patientId)) {
            return false;
        }
        if (patientName == null) {
            if (other.patientName != null) {
                return false;
            }
        } else if (!patientName.equals(other.patientName)) {
            return false;
        }
        if (studyDate == null) {
            if (other.studyDate != null) {
                return false;
            }
        } else if (!studyDate.equals(other.studyDate)) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (studyUid == null) {
            if (other.studyUid != null) {
                return false;
            }
        } else if (!studyUid.equals(other.studyUid)) {
            return false;
        }
        return true;
    }
}
