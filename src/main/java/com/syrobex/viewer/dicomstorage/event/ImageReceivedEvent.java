/*
 * Adds the SOP instance UID of the stored instance to the series-level fields it inherits. The UID
 * stays null until set, and the inherited toString does not show it.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * One instance was stored locally. The source is the user or the AE that sent it.
 */
public class ImageReceivedEvent extends DicomStorageEvent {
    private String sopInstanceUid;

    public ImageReceivedEvent(Object source) {
        super(source);
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public void setSopInstanceUid(String sopInstanceUid) {
        this.sopInstanceUid = sopInstanceUid;
    }
}
