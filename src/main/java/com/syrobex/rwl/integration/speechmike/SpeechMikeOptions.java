/*
 * Answers, for each dictation system, how the SpeechMike buttons act: click-to-record, what the
 * end-of-letter and command buttons do, and which command is bound to each button number.
 */
package com.syrobex.rwl.integration.speechmike;

/**
 * How the SpeechMike buttons behave for the current dictation system.
 */
public interface SpeechMikeOptions {

    boolean allowClickToRecord();

    /**
     * Whether the end-of-letter button sends the dictation to transcription, rather than going
     * back to the start.
     */
    boolean sendToTransciptionOnEol();

    /**
     * Whether the command button sends the dictation to transcription.
     */
    boolean sendToTranscriptionOnCommand();

    /**
     * The command configured for the given button.
     */
    String getCommand(int buttonNumber);
}
