/*
 * Turns raw button codes from the device into message objects and passes each message down an
 * ordered chain of handlers until one accepts it. build sets the chain as the given audio-feedback
 * handler, then a streamer-state handler, then a no-op handler. buttonEvent drops codes that map
 * to no message. handleMessage stops at the first handler that returns true, and a warning is
 * logged only when every handler declines.
 */
package com.syrobex.rwl.integration.speechmike;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.speechmike.SpeechMikeMessage;

import java.util.Objects;

public class SpeechMikeCommandConverter extends SpeechMikeListenerAdapter {

    /**
     * The order matters: earlier handlers get first claim on a message and shadow later ones.
     */
    private final ImmutableList<SpeechMikeMessageHandler> mMessageHandlers;

    @VisibleForTesting
    SpeechMikeCommandConverter(ImmutableList<SpeechMikeMessageHandler> messageHandlers) {
        // A null list fails here, at construction, rather than on the first button event.
        this.mMessageHandlers = Objects.requireNonNull(messageHandlers);
    }

    // Handlers are tried in order; the no-op handler comes last.
    public static SpeechMikeCommandConverter build(StreamerStateProvider streamerStateProvider,
                                                   boolean releaseStreamerSetting,
                                                   SpeechMikeMessageHandler audioFeedbackHandler) {
        ImmutableList<SpeechMikeMessageHandler> handlers = ImmutableList.of(audioFeedbackHandler,
                new StreamerStateSpeechMikeMessageHandler(streamerStateProvider, releaseStreamerSetting),
                new NoopSpeechMikeMessageHandler());
        return new SpeechMikeCommandConverter(handlers);
    }

    @Override
    public void buttonEvent(int intDeviceID, int intData) {
        final SpeechMikeMessage speechMikeMessage = SpeechMikeMessage.getSpeechmikeMessage(intData);
        // A null result means the code matches no known message, so the event is logged and
        // dropped without reaching any handler.
        if (speechMikeMessage == null) {
            DebugUtilities.printWarning("Unknown command [" + intData + "] received from the SpeechMike. "
                    + "Doing nothing with it.");
            return;
        }
        handleSpeechMikeMessage(speechMikeMessage);
    }

    private boolean handleSpeechMikeMessage(SpeechMikeMessage message) {
        DebugUtilities.printTrace("Got this message from SpeechMike: " + message);
        boolean handled = handleMessage(message);
        if (!handled) {
            DebugUtilities.printWarning("Message " + message + " was not handled by any message handlers.");
        }
        return handled;
    }

    private boolean handleMessage(SpeechMikeMessage message) {
        for (SpeechMikeMessageHandler handler : mMessageHandlers) {
            // Stops at the first handler that accepts, so later handlers never see that message;
            // an empty list returns false.
            if (handler.handleSpeechMikeMessage(message)) {
                return true;
            }
        }
        return false;
    }

}
