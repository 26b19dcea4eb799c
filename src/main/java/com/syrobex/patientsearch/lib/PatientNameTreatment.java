/*
 * Two constant treatments with no data, looked up by their exact constant name.
 */
package com.syrobex.patientsearch.lib;

/**
 * How a comma typed in a patient name search is sent to the PACS: as the DICOM name separator '^'
 * or as the wildcard '*'.
 */
public enum PatientNameTreatment {
    DICOM_COMMA,
    WILDCARD_COMMA;

    public String getName() {
        return name();
    }

    /**
     * @return the treatment with the name, or null when the name is null or unknown.
     */
    public static PatientNameTreatment getInstance(String name) {
        for (PatientNameTreatment treatment : values()) {
            // The match is exact and case-sensitive, so "dicom_comma" gives null. A null argument
            // never equals a name, so it falls through to the null result.
            if (treatment.name().equals(name)) {
                return treatment;
            }
        }
        return null;
    }
}
