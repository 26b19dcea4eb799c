/*
 * Immutable event that carries the reported error code together with the number of instances it
 * affected, both fixed in the constructor.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * The DicomScp could not store some instances. The message is the error code it reported.
 */
public class DicomStorageErrorEvent extends DicomScpEvent {
    private final String errorMessage;
    /**
     * Not validated, so zero or a negative count is kept exactly as given.
     */
    private final int numberOfAffectedSops;

    public DicomStorageErrorEvent(Object source, String errorMessage, int numberOfAffectedSops) {
        super(source);
        this.errorMessage = errorMessage;
        this.numberOfAffectedSops = numberOfAffectedSops;
    }

    public String getMessage() {
        return errorMessage;
    }

    public int getNumberOfAffectedSops() {
        return numberOfAffectedSops;
    }
}
