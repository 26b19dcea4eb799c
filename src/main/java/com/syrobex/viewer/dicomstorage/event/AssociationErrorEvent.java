/*
 * Pairs the event source with a free-text reason, which is fixed at construction and read back
 * through getDescription.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * The DicomScp refused or lost an association; the description says why.
 */
public class AssociationErrorEvent extends DicomScpEvent {
    /**
     * Not checked in the constructor, so it holds whatever the caller passed, null included.
     */
    private final String description;

    public AssociationErrorEvent(Object source, String description) {
        super(source);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
