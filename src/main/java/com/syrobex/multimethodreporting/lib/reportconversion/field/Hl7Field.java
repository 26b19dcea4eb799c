/*
 * Lists the HL7-backed fields, each with an id string used for lookups and a human-readable
 * display name. findEnumForId maps an id back to its constant, and the cda Attribute enum builds
 * its ids from these.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field;

import com.google.common.base.Preconditions;

import java.util.Optional;

public enum Hl7Field {
    ACCESSION_NUMBER("AccessionNumber", "Accession Number"),
    PATIENT_NAME("PatientName", "Patient Name"),
    PATIENT_ID("PatientId", "Patient Id"),
    PATIENT_DATE_OF_BIRTH("PatientDateOfBirth", "Date of Birth"),
    PATIENT_AGE("PatientAge", "Patient Age"),
    REASON_FOR_STUDY("ReasonForStudy", "Reason For Study"),
    CLINICAL_INFORMATION("ClinicalInformation", "Relevant Clinical Information"),
    STUDY_DESCRIPTION("StudyDescription", "Procedure Description"),
    REFERRING_PHYSICIAN("ReferringPhysician", "Referring Physician"),
    REFERRING_PHYSICIAN_ID("ReferringPhysicianId", "Referring Physician Id"),
    STUDY_DATE("StudyDate", "Study Date"),
    REQUESTED_DATE_TIME("RequestedDateTime", "Requested Date"),
    OBSERVATION_DATE_TIME("ObservationDateTime", "Observation Date"),
    OBSERVATION_END_DATE_TIME("CompletionDateTime", "Completion Date"),
    DICTATING_RADIOLOGIST("DictatingRadiologist", "Dictating Radiologist"),
    ORGANIZATION("Organization", "Organization");
    private final String mDisplayName;
    private final String mId;

    /**
     * Both values are required; a null argument makes Guava's checkNotNull throw
     * NullPointerException while the enum class initialises.
     */
    Hl7Field(String id, String displayName) {
        mId = Preconditions.checkNotNull(id);
        mDisplayName = Preconditions.checkNotNull(displayName);
    }

    @Override
    public String toString() {
        return "mDisplayName: " + mDisplayName;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Linear scan in declaration order with a case-sensitive exact match: "PatientAge" finds
     * PATIENT_AGE but "patientAge" gives empty. The id must not be null because equals is called
     * on it.
     */
    public static Optional<Hl7Field> findEnumForId(String id) {
        for (Hl7Field field : Hl7Field.values()) {
            if (id.equals(field.getId())) {
                return Optional.of(field);
            }
        }
        return Optional.empty();
    }
}
