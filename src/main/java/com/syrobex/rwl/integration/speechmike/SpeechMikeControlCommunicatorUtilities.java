/*
 * Wires the command converter into the device pipeline: it builds the handler chain, makes sure
 * the communicator holds an actor, registers the converter as a listener and can also enable the
 * test dialog.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;

public class SpeechMikeControlCommunicatorUtilities {
    public static void initSpeechmikeButtons(StreamerStateProvider streamerStateProvider,
                                             boolean releaseStreamerSetting,
                                             SpeechMikeMessageHandler audioFeedbackHandler,
                                             boolean enableDebuggingGui) {
        SpeechMikeCommandConverter converter = SpeechMikeCommandConverter.build(
                streamerStateProvider, releaseStreamerSetting, audioFeedbackHandler);

        initializeSpeechMike();
        // Must follow the load step, because addListener on a communicator with no actor silently
        // does nothing.
        SpeechMikeControlCommunicator.addListener(converter);
        if (enableDebuggingGui) {
            SpeechMikeInputDialog.init(converter);
        }
    }

    public static void initializeSpeechMike() {
        /* Don't attempt to initialize SpeechMike if it is already initialized. */
        if (SpeechMikeControlCommunicator.isLoaded()) {
            return;
        }
        SpeechMikeControlCommunicator.load();
    }

    public static void unloadSpeechMike() {
        SpeechMikeControlCommunicator.unload();
    }

}
