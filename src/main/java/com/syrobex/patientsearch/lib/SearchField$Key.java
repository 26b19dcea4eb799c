package com.syrobex.patientsearch.lib;

/**
 * Key names used by SearchField. studyInstanceUid is not in SearchField's slot list, so no
 * configuration slot maps to it.
 */
public final class SearchField$Key {
    public static final String PATIENT_ID = "patientId";
    public static final String ALTERNATE_ID = "alternateId";
    public static final String PATIENT_NAME = "patientName";
    public static final String ACCESSION_NUMBER = "accessionNumber";
    public static final String REFERRING_PHYSICIAN = "referringPhysician";
    public static final String STUDY_DESCRIPTION = "studyDescription";
    public static final String SERIES_DESCRIPTION = "seriesDescription";
    public static final String REQUESTED_PROCEDURE_ID = "requestedProcedureId";
    public static final String PATIENT_DOB = "patientBirthDate";
    public static final String STUDY_INSTANCE_UID = "studyInstanceUid";
}
