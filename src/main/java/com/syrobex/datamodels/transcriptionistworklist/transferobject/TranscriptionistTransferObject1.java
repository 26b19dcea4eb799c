/*
 * Copies a transcriptionist's username and person name, and readResolve rebuilds a
 * Transcriptionist from those two, so a round trip keeps exactly these fields.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

/**
 * Transfer form of a Transcriptionist.
 */
public class TranscriptionistTransferObject1 {

    private String mUsername;
    private WorklistPersonName mPersonName;

    public TranscriptionistTransferObject1() {
    }

    public TranscriptionistTransferObject1(Transcriptionist source) {
        mUsername = source.getUsername();
        mPersonName = source.getPersonName();
    }

    /**
     * Each call builds a new object, so two calls give two distinct instances.
     */
    public Transcriptionist readResolve() {
        return new Transcriptionist(mUsername, mPersonName);
    }
}
