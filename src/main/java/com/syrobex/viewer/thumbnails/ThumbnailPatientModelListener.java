package com.syrobex.viewer.thumbnails;

/**
 * Called synchronously from addListener and refreshAll. Adding or removing a listener for the same
 * order inside the callback changes the set being iterated.
 */
public interface ThumbnailPatientModelListener {

    /**
     * Invoked with the current model when the listener is registered
     * and whenever a change in the model has been detected.
     */
    public void onModelChanged(ThumbnailPatientModel patientModel);
}
