/*
 * Holds a PacsDraftId's number and turns it back into a new PacsDraftId.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.PacsDraftId;

/**
 * Transfer form of a PacsDraftId.
 */
public class PacsDraftIdTransferObject1 {

    private long mDraftId;

    public PacsDraftIdTransferObject1() {
    }

    public PacsDraftIdTransferObject1(PacsDraftId source) {
        mDraftId = source.getDraftId();
    }

    /**
     * Each call builds a new instance, equal to the original by value.
     */
    public PacsDraftId readResolve() {
        return new PacsDraftId(mDraftId);
    }
}
