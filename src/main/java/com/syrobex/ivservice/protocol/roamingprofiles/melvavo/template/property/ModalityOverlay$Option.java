package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public enum ModalityOverlay$Option {
    INSTITUTION_NAME("InstitutionName"),

    PATIENT_NAME("PatientName"),

    PATIENT_BIRTHDATE("PatientBirthdate"),

    /**
     * Written as "PatientInfo"; the value string, not the constant name, goes into the profile.
     */
    PATIENT_SEX_AGE("PatientInfo"),

    PATIENT_ID("PatientID"),

    IMAGE_COMMENTS("ImageComments");

    private final String mValue;

    ModalityOverlay$Option(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
