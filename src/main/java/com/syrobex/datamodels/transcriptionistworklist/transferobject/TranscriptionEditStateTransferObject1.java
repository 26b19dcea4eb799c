/*
 * Stores a TranscriptionEditState by its name alone and turns it back into a state through
 * TranscriptionEditState.fromString in readResolve, so the round trip depends on getName and
 * fromString agreeing.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionEditState;

/**
 * This transfer object is for version 1 of TranscriptionEditState.
 */
public class TranscriptionEditStateTransferObject1 {
    private String mName;

    public TranscriptionEditStateTransferObject1() {
    }

    public TranscriptionEditStateTransferObject1(TranscriptionEditState transcriptionEditState) {
        mName = transcriptionEditState.getName();
    }

    public TranscriptionEditState readResolve() {
        return TranscriptionEditState.fromString(mName);
    }
}
