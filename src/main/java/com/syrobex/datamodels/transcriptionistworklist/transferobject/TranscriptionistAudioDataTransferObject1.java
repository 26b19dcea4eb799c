/*
 * Carries a TranscriptionistAudioData as its content type and bytes, and rebuilds one from them in
 * readResolve.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;

/**
 * Transfer form of a TranscriptionistAudioData.
 */
public class TranscriptionistAudioDataTransferObject1 {

    private String mContentType;
    private byte[] mContent;

    public TranscriptionistAudioDataTransferObject1() {
    }

    public TranscriptionistAudioDataTransferObject1(TranscriptionistAudioData source) {
        mContentType = source.getContentType();
        // Holds the array getContent returns as it is; nothing here copies it.
        mContent = source.getContent();
    }

    public TranscriptionistAudioData readResolve() {
        return new TranscriptionistAudioData(mContentType, mContent);
    }
}
