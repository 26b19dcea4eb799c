/*
 * Carries an audio type and length across the transfer boundary: the source constructor copies
 * both out of a TranscriptionistAudioInfo, and readResolve builds a new one from the same two
 * values.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;

/**
 * Transfer form of a TranscriptionistAudioInfo.
 */
public class TranscriptionistAudioInfoTransferObject1 {

    private AudioType mAudioType;
    /**
     * A boxed Long, so it can hold null.
     */
    private Long mAudioLength;

    public TranscriptionistAudioInfoTransferObject1() {
    }

    public TranscriptionistAudioInfoTransferObject1(TranscriptionistAudioInfo source) {
        mAudioType = source.getAudioType();
        mAudioLength = source.getAudioLength();
    }

    public TranscriptionistAudioInfo readResolve() {
        return new TranscriptionistAudioInfo(mAudioType, mAudioLength);
    }
}
