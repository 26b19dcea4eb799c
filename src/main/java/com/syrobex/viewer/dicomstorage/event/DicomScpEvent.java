/*
 * Common base for the DicomScp events here; it adds nothing to EventObject beyond its source.
 */
package com.syrobex.viewer.dicomstorage.event;

import java.util.EventObject;

/**
 * An event that the local DicomScp sends to the viewer, which fires it on to its listeners.
 */
public class DicomScpEvent extends EventObject {

    public DicomScpEvent(Object source) {
        // EventObject rejects a null source with IllegalArgumentException, so every subclass needs
        // one.
        super(source);
    }
}
