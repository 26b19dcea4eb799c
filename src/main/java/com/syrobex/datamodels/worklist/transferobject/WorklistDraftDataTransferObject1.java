/*
 * Carries a WorklistDraftData's content type and bytes and constructs a new one from them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistDraftData;

/**
 * Transfer form of a WorklistDraftData.
 */
public class WorklistDraftDataTransferObject1 {

    private String mContentType;
    private byte[] mContent;

    public WorklistDraftDataTransferObject1() {
    }

    public WorklistDraftDataTransferObject1(WorklistDraftData source) {
        mContentType = source.getContentType();
        mContent = source.getContent();
    }

    public WorklistDraftData readResolve() {
        // The byte array reference passes through unchanged, with no copy made here.
        return new WorklistDraftData(mContentType, mContent);
    }
}
