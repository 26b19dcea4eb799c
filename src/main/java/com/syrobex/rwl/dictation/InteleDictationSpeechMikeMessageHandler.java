/*
 * Turns SpeechMike button messages into actions on the audio streamer state. The constructor
 * builds a fixed map from four button-press messages to runnables. Two of these runnables read the
 * SpeechMikeOptions captured at construction each time they run, not when the map is built.
 * handleSpeechMikeMessage looks up the incoming message; on a hit it passes the runnable to the
 * StreamerStateProvider's invokeWithLock and returns true. Any other message is logged and
 * reported as unhandled by returning false.
 */
package com.syrobex.rwl.dictation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.syrobex.audio.integration.MicrophoneCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.speechmike.SpeechMikeMessage;
import com.syrobex.rwl.integration.speechmike.SpeechMikeMessageHandler;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;

import java.util.Objects;

class InteleDictationSpeechMikeMessageHandler implements SpeechMikeMessageHandler {

    private final StreamerStateProvider mStreamerStateProvider;
    private final ImmutableMap<SpeechMikeMessage, StreamerStateRunnable> mStreamerStatesCommand;
    private final StreamerStateRunnable mSendToTranscriptionRunnable;

    /**
     * Production constructor: the send-to-transcription runnable is built from a named microphone
     * action command, and the rest is delegated to the injectable constructor.
     */
    public InteleDictationSpeechMikeMessageHandler(
        StreamerStateProvider streamerStateProvider, SpeechMikeOptions speechMikeOptions) {

        this(streamerStateProvider, speechMikeOptions, MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone"));

    }

    /**
     * Lets tests inject the send-to-transcription runnable. Each of the three arguments is checked
     * with Objects.requireNonNull, so a null argument fails here with a NullPointerException
     * rather than later, when a button is pressed.
     */
    @VisibleForTesting
    InteleDictationSpeechMikeMessageHandler(StreamerStateProvider streamerStateProvider,
                                                   SpeechMikeOptions speechMikeOptions,
                                                   StreamerStateRunnable sendToTranscriptionRunnable) {

        mStreamerStateProvider = Objects.requireNonNull(streamerStateProvider);
        mStreamerStatesCommand = initCommands(Objects.requireNonNull(speechMikeOptions));
        mSendToTranscriptionRunnable = Objects.requireNonNull(sendToTranscriptionRunnable);
    }

    /**
     * Built once per handler. ImmutableMap.Builder throws at build() if a key is put twice, so
     * each message may appear only once. The letter-end and command lambdas look at options only
     * when they run.
     */
    private ImmutableMap<SpeechMikeMessage, StreamerStateRunnable> initCommands(
        SpeechMikeOptions options) {

        ImmutableMap.Builder<SpeechMikeMessage, StreamerStateRunnable> builder = ImmutableMap.builder();
        builder.put(SpeechMikeMessage.MCICTRL_CMD_INSTRUCTION_PRESSED, AudioCommandConverterUtilities.createSeekToStart());
        builder.put(SpeechMikeMessage.MCICTRL_CMD_INSERT_PRESSED, AudioCommandConverterUtilities.createSeekToEnd());
        builder.put(SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED, streamerState -> handleEol(streamerState, options));
        builder.put(SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_PRESSED, streamerState -> handleCommand(streamerState, options));
        return builder.build();

    }

    /**
     * The map decides ownership: only the four mapped presses are consumed (true), and everything
     * else is left to other handlers (false).
     */
    @Override
    public boolean handleSpeechMikeMessage(SpeechMikeMessage speechMikeMessage) {

        if (mStreamerStatesCommand.containsKey(speechMikeMessage)) {
            mStreamerStateProvider.invokeWithLock(mStreamerStatesCommand.get(speechMikeMessage));
            return true;
        }

        DebugUtilities.printDebug("InteleDictationSpeechMikeMessageHandler will not handle " + speechMikeMessage + ".");
        return false;

    }

    /**
     * Letter-end press: with sendToTransciptionOnEol set, the dictation goes to transcription;
     * without it, the press falls back to seeking to the start of the stream, so the button always
     * acts.
     */
    private void handleEol(StreamerState streamerState, SpeechMikeOptions options) {

        if (options.sendToTransciptionOnEol()) {
            mSendToTranscriptionRunnable.run(streamerState);
        } else {
            AudioCommandConverterUtilities.createSeekToStart().run(streamerState);
        }

    }

    /**
     * Command-button press: it is still reported as handled, but it changes nothing unless
     * sendToTranscriptionOnCommand is set.
     */
    private void handleCommand(StreamerState streamerState, SpeechMikeOptions options) {

        if (options.sendToTranscriptionOnCommand()) {
            mSendToTranscriptionRunnable.run(streamerState);
        }

    }

}
