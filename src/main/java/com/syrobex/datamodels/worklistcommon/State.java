/*
 * Each constant carries its PACS name, read through getStateName; the constant names and the PACS
 * names do not always match, as DICTATING maps to dictate-locked.
 */
package com.syrobex.datamodels.worklistcommon;

/**
 * The dictation and transcription states of a requested procedure, with the names the PACS uses
 * for them.
 */
public enum State {
    DICTATABLE("dictatable"),
    DICTATE_RESERVED("dictate-reserved"),
    DICTATING("dictate-locked"),
    DICTATE_PARKED("dictate-parked"),
    DICTATED("dictated"),
    TRANSCRIBABLE("transcribable"),
    TRANSCRIBE_RESERVED("transcribe-reserved"),
    TRANSCRIBING("transcribe-locked"),
    TRANSCRIBED("transcribed"),
    /**
     * ADDENDING_PARKED maps to addendum-parked, not addending-parked.
     */
    ADDENDING("addending"),
    ADDENDING_PARKED("addendum-parked");

    private final String mStateName;

    State(String stateName) {
        mStateName = stateName;
    }

    public String getStateName() {
        return mStateName;
    }
}
