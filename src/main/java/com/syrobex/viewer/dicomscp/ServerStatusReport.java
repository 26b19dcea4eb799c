/*
 * Immutable holder filled once by its constructor and read through three getters, one of which
 * turns a missing time into a checked exception.
 */
package com.syrobex.viewer.dicomscp;

/** The status that the DICOM SCP Service reported. The current time is in milliseconds and may be
 * null when the service did not send it; the message is the database rebuild status, null when no
 * rebuild is going on.
 */
public class ServerStatusReport {
    private final Long currentTime;
    private final String databaseRebuildStatus;
    private final DicomScpServerStatus status;

    public ServerStatusReport(Long startupTime, Long currentTime, String databaseRebuildStatus,
        DicomScpServerStatus status) {
        this.currentTime = currentTime;
        this.databaseRebuildStatus = databaseRebuildStatus;
        this.status = status;
    }

    /** Unboxes the reported time, so it throws ProtocolException when the service sent none. */
    public long getCurrentTime() throws ScpCommunicationException {
        if (currentTime == null) {
            // The cause is null because no exception lies underneath, only an absent value.
            throw new ScpCommunicationException("The DICOM service did not report its current time", null);
        }
        return currentTime.longValue();
    }

    /**
     * Returns the rebuild status field unchanged, null included.
     */
    public String getMessage() {
        return databaseRebuildStatus;
    }

    public DicomScpServerStatus getStatus() {
        return status;
    }
}
