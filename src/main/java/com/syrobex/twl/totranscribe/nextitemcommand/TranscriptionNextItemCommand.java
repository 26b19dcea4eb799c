/*
 * Binds the generic next-item command to the to-transcribe types: worklist items are keyed by
 * TranscriptionistItemId, and opened items by UniversalTranscriptionItemId.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

/**
 * The next-item command of the to-transcribe list.
 */
public class TranscriptionNextItemCommand
        extends DefaultNextItemCommand<TranscriptionistItemId, UniversalTranscriptionItemId> {

    /**
     * All behaviour comes from DefaultNextItemCommand; only the preferences node is passed up.
     */
    public TranscriptionNextItemCommand(PreferenceNodeInterface preferences) {
        super(preferences);
    }
}
