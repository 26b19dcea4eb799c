/*
 * Carries a PacsAudioId's number as a bare long and rebuilds the id from it.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.PacsAudioId;

/**
 * Transfer form of a PacsAudioId.
 */
public class PacsAudioIdTransferObject1 {

    /**
     * A primitive, never null, so readResolve needs no null check.
     */
    private long mAudioId;

    public PacsAudioIdTransferObject1() {
    }

    public PacsAudioIdTransferObject1(PacsAudioId source) {
        mAudioId = source.getAudioId();
    }

    public PacsAudioId readResolve() {
        return new PacsAudioId(mAudioId);
    }
}
