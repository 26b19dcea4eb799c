/*
 * Carries the content type and bytes of a WorklistAudioData and rebuilds one from them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistAudioData;

/**
 * Transfer form of a WorklistAudioData.
 */
public class WorklistAudioDataTransferObject1 {

    private String mContentType;
    private byte[] mContent;

    public WorklistAudioDataTransferObject1() {
    }

    public WorklistAudioDataTransferObject1(WorklistAudioData source) {
        mContentType = source.getContentType();
        // The array is kept as the getter returns it, and this class makes no copy of its own.
        mContent = source.getContent();
    }

    public WorklistAudioData readResolve() {
        return new WorklistAudioData(mContentType, mContent);
    }
}
