/*
 * Carries a TranscriptionState as a single string. The state the receiver gets depends on what
 * fromString maps that name to, not on any object sent.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;

/**
 * Transfer form of a TranscriptionState: its name, read back through fromString.
 */
public class TranscriptionStateTransferObject1 {

    private String mName;

    public TranscriptionStateTransferObject1() {
    }

    public TranscriptionStateTransferObject1(TranscriptionState source) {
        mName = source.getName();
    }

    public TranscriptionState readResolve() {
        // A name that fromString does not handle gets whatever fromString does for it.
        return TranscriptionState.fromString(mName);
    }
}
