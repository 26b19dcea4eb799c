/*
 * Carries a PacsTranscriptionistItemId as its dictation number and rebuilds an id from it in
 * readResolve.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;

/**
 * Transfer form of a PacsTranscriptionistItemId.
 */
public class PacsTranscriptionistItemIdTransferObject1 {

    /**
     * Starts at 0 when the no-argument constructor is used, so readResolve then gives an id of 0.
     */
    private long mDictationId;

    public PacsTranscriptionistItemIdTransferObject1() {
    }

    public PacsTranscriptionistItemIdTransferObject1(PacsTranscriptionistItemId source) {
        mDictationId = source.getDictationId();
    }

    public PacsTranscriptionistItemId readResolve() {
        return new PacsTranscriptionistItemId(mDictationId);
    }
}
