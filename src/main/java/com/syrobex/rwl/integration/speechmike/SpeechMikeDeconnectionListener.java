/*
 * Logs connects at trace level and disconnects as warnings, and ignores every other device event
 * through the adapter's empty methods; SPEECHMIKE_LISTENER is one shared instance that holds no
 * state.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Logs when a SpeechMike device is disconnected and connected again.
 */
public class SpeechMikeDeconnectionListener extends SpeechMikeListenerAdapter {

    /**
     * The one listener that dictation systems register with the SpeechMike communicator.
     */
    public static final SpeechMikeListener SPEECHMIKE_LISTENER = new SpeechMikeDeconnectionListener();

    @Override
    public void deviceConnected(int deviceId) {
        DebugUtilities.printTrace("SpeechMike device " + deviceId + " connected.");
    }

    @Override
    public void deviceDisconnected(int deviceId) {
        // A disconnect is logged one level higher than a connect.
        DebugUtilities.printWarning("SpeechMike device " + deviceId + " disconnected.");
    }
}
