/*
 * Adds no fields; the removed series is named by the inherited study and series UIDs.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * A series was removed from the local storage.
 */
public class SeriesDeletedEvent extends DicomStorageEvent {

    public SeriesDeletedEvent(Object source) {
        super(source);
    }
}
