/*
 * Starts and stops the microphone driver through OlympusMicCommunicator and routes its button
 * events to the streamers via an OlympusMicCommandConverter. The three start-up failure types are
 * logged as traces rather than thrown, so the caller goes on without the device.
 */
package com.syrobex.audio.olympusmic;

import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.olympusmic.InitializationException;
import com.syrobex.lib.olympusmic.OlympusMicCommunicator;
import com.syrobex.lib.olympusmic.OlympusMicException;

/**
 * Connects the Olympus microphone driver, when there is one, to the streamers. A missing driver
 * only leaves the microphone unused.
 */
public class OlympusMicCommunicatorUtilities {

    public static void initOlympusButtons(StreamerStateProvider streamerStateProvider) {
        try {
            // Don't attempt to initialize the driver if it is already initialized.
            if (!OlympusMicCommunicator.isLoaded()) {
                // initialize runs only while the driver is not loaded; open and register still run
                // on every call.
                OlympusMicCommunicator.initialize();
            }
            OlympusMicCommunicator.openOlympusMic();
            OlympusMicCommunicator.registerOlympusMicListener(new OlympusMicCommandConverter(streamerStateProvider));
        } catch (InitializationException | OlympusMicException | IllegalStateException e) {
            // Only the message is traced, not the stack, because a missing driver just leaves the
            // microphone unused.
            DebugManager.getDefault().printTrace("Olympus Mic is not available: " + e.getMessage());
        }
    }

    public static void closeOlympusMic() {
        try {
            OlympusMicCommunicator.closeOlympusMic();
        } catch (OlympusMicException e) {
            // Close failures are logged with their stack and swallowed, so the caller continues.
            DebugManager.getDefault().printException("Failed to close the Olympus Mic", e);
        }
    }
}
