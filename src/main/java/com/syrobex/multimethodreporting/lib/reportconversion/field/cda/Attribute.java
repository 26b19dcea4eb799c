/*
 * Maps each Hl7Field to an MMODAL-context FieldId and offers lookups in both directions. The first
 * ten constants carry their own lower camel case ids, such as "dob" for PATIENT_DATE_OF_BIRTH. The
 * rest reuse the Hl7Field id, so OBSERVATION_END_DATE_TIME gets "CompletionDateTime". Display
 * names always come from the linked Hl7Field.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field.cda;

import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldId;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;

import java.util.Optional;

/**
 * Represents HL7 attributes and mapping for MModal field. All future dynamic mapping should be done
 * using {@link Hl7Field} enum.
 */
public enum Attribute {
    ACCESSION_NUMBER("accessionNumber", Hl7Field.ACCESSION_NUMBER),
    PATIENT_NAME("patientName", Hl7Field.PATIENT_NAME),
    PATIENT_DATE_OF_BIRTH("dob", Hl7Field.PATIENT_DATE_OF_BIRTH),
    REASON_FOR_STUDY("reasonForStudy", Hl7Field.REASON_FOR_STUDY),
    CLINICAL_INFORMATION("clinicalInformation", Hl7Field.CLINICAL_INFORMATION),
    STUDY_DESCRIPTION("studyDescription", Hl7Field.STUDY_DESCRIPTION),
    REFERRING_PHYSICIAN("referringPhysician", Hl7Field.REFERRING_PHYSICIAN),
    STUDY_DATE("studyDate", Hl7Field.STUDY_DATE),
    DICTATING_RADIOLOGIST("dictatingRadiologist", Hl7Field.DICTATING_RADIOLOGIST),
    ORGANIZATION("organization", Hl7Field.ORGANIZATION),
    PATIENT_ID(Hl7Field.PATIENT_ID),
    PATIENT_AGE(Hl7Field.PATIENT_AGE),
    REFERRING_PHYSICIAN_ID(Hl7Field.REFERRING_PHYSICIAN_ID),
    REQUESTED_DATE_TIME(Hl7Field.REQUESTED_DATE_TIME),
    OBSERVATION_DATE_TIME(Hl7Field.OBSERVATION_DATE_TIME),
    OBSERVATION_END_DATE_TIME(Hl7Field.OBSERVATION_END_DATE_TIME);

    private final FieldId mId;
    private final Hl7Field mHl7Field;

    /**
     * Delegates with the Hl7Field's own id, so PATIENT_AGE gets the MMODAL id "PatientAge".
     */
    private Attribute(Hl7Field hl7Field) {
        this(hl7Field.getId(), hl7Field);
    }

    /** @deprecated Use {@link Attribute#Attribute(Hl7Field)} */
    @Deprecated
    private Attribute(String id, Hl7Field hl7Field) {
        mId = FieldId.newMModalId(id);
        mHl7Field = hl7Field;
    }

    /**
     * Returns the plain display name, unlike Hl7Field.toString, which adds a label.
     */
    @Override
    public String toString() {
        return mHl7Field.getDisplayName();
    }

    public static Optional<Hl7Field> findHl7FieldFromId(String id) {
        Optional<Attribute> attribute = findAttributeFromId(id);
        return attribute.map(Attribute::getHl7Field);
    }

    public static Optional<Attribute> findAttributeFromHl7Field(Hl7Field hl7Field) {
        // Every Hl7Field constant is linked by exactly one Attribute, so a non-null argument
        // always finds a match; null finds none.
        for (Attribute attribute : Attribute.values()) {
            if (attribute.getHl7Field().equals(hl7Field)) {
                return Optional.of(attribute);
            }
        }
        return Optional.empty();
    }

    public static Optional<Attribute> findAttributeFromId(String id) {
        // Compares in declaration order, case-sensitively, against MMODAL ids only. A null id
        // returns empty rather than throwing.
        for (Attribute attribute : Attribute.values()) {
            if (attribute.getId().equals(id)) {
                return Optional.of(attribute);
            }
        }
        return Optional.empty();
    }

    /**
     * True only for null or the exact name "TECHNOLOGIST_DRAFT_FIELD". Any other string, including
     * one no Attribute knows, returns false.
     */
    public static boolean isNullOrNonHl7Attribute(String id) {
        if (id == null) {
            return true;
        }
        if (FieldType.TECHNOLOGIST_DRAFT_FIELD.name().equals(id)) {
            return true;
        }
        return false;
    }

    public Hl7Field getHl7Field() {
        return mHl7Field;
    }

    public String getDisplayName() {
        return mHl7Field.getDisplayName();
    }

    /**
     * Returns only the id string; getFieldId returns the full FieldId with its MMODAL context.
     */
    public String getId() {
        return mId.getId();
    }

    public FieldId getFieldId() {
        return mId;
    }
}
