package com.syrobex.viewer.dicomscp;

/** These are a set of keys to choose which piece of information you want to obtain from the
 * DicomService's response.
 */
public enum DicomServiceResponseKey {

    /**
     * Used verbatim as response keys and sub-message prefixes; keep the exact case, since several
     * start with a capital letter.
     */
    STARTUP_TIME("startupTime"),
    CURRENT_TIME("currentTime"),
    DATABASE_REBUILD_STATUS("databaseRebuildStatus"),
    CODE_KEY("code"),
    COUNT_KEY("count"),
    PACS_KEY("pacsKey"),
    SERIES_INSTANCE_UID_KEY("SeriesInstanceUid"),
    STUDY_INSTANCE_UID_KEY("studyInstanceUid"),
    ACCESSION_NUMBER_KEY("accessionNumber"),
    FILENAME_KEY("Filename"),
    DICOM_SCP_SERVER_STATUS("DicomScpServerStatus");

    private final String keyName;

    DicomServiceResponseKey(String key) {
        keyName = key;
    }

    /** Obtains the key for a specific key detail of the DicomService's response.
     *
     * @return the key for the key detail.
     */
    public String getKey() {
        return keyName;
    }

    @Override
    public String toString() {
        // importDicomdir builds "Filename=..." and "SeriesInstanceUid=..." by string
        // concatenation, which relies on this returning the key.
        return getKey();
    }

}
