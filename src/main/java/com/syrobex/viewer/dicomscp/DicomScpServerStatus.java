package com.syrobex.viewer.dicomscp;

import com.syrobex.tools.lib.EnumInstanceMap;

/** Represents a status for the DICOM service.
 *
 */
public enum DicomScpServerStatus {

    /** When we are about to start the service.
     *
     */
    ABOUT_TO_START("about_to_start"),
    /** When the service is already running.
     *
     */
    RUNNING("running"),
    /** When something went wrong.
     *
     */
    ERROR("error"),
    /**
     * Fallback for any key that matches no registered status name.
     */
    UNKNOWN("unknown");

    private final String statusName;

    DicomScpServerStatus(String statusName) {
        this.statusName = statusName;
        // Registers each constant under its name while the enum initializes;
        // getDicomScpServerStatus searches only these names.
        EnumInstanceMap.register(this.statusName, this);
    }

    /** Returns the status corresponding to the given key.
     *
     * @param statusKey The key for one of the statuses
     * @return the status corresponding to the key. Will be {@code UNKNOWN} if not one of the statuses.
     */
    public static DicomScpServerStatus getDicomScpServerStatus(String statusKey) {
        DicomScpServerStatus mapValue = EnumInstanceMap.lookup(DicomScpServerStatus.class, statusKey);
        // Never returns null: an unmatched key maps to UNKNOWN.
        return mapValue == null ? UNKNOWN : mapValue;
    }

    public String getStatusName() {
        return statusName;
    }

    @Override
    public String toString() {
        return getStatusName();
    }

}
