package com.syrobex.rwl.multimethodreporting;

import java.io.Serializable;

/**
 * Multi-method confirmation container.
 */
public class MultiMethodConfirmation implements Serializable {

    /**
     * Messages are looked up once, when the class initializes, in the locale active at that time.
     */
    public static final String DICTATION_HAS_NOT_BEEN_SIGNED = MultiMethodReportingLocalization
            .getString("MultiMethodConfirmation.DictationHasNotBeenSigned.Closing.Message");
    public static final String DICTATION_HAS_NOT_BEEN_SENT_TO_TRANSCRIPTIONISTS = MultiMethodReportingLocalization
            .getString("MultiMethodConfirmation.DictationHasNotBeenSentToTranscriptionists.Closing.Message");
    private final String mReason;
    private final SaveCommand mCommand;

    public enum SaveCommand {
        SIGN_REPORT,
        SEND_TO_TRANSCRIPTIONIST,
        /**
         * Indicates the report content can be saved as a draft, or simply discarded.
         */
        ASK_TO_DISCARD,
        /**
         * Indicates that closing is refused because the dictation was recalled.
         */
        REFUSE_CLOSE_BECAUSE_RECALLED_DICTATION;
    }

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public MultiMethodConfirmation(String reason, SaveCommand command) {
        mReason = reason;
        mCommand = command;
    }

    public String getReason() {
        return mReason;
    }

    public SaveCommand getCommand() {
        return mCommand;
    }
}
