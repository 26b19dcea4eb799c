/*
 * Copies the data and info parts of a TranscriptionistAudio, and readResolve builds a new audio
 * from them. Both parts are held by reference and not copied, so within one process the rebuilt
 * audio shares them with the source.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;

/**
 * Transfer form of a TranscriptionistAudio; its parts travel as their own transfer objects.
 */
public class TranscriptionistAudioTransferObject1 {

    private TranscriptionistAudioData mAudioData;
    private TranscriptionistAudioInfo mAudioInfo;

    public TranscriptionistAudioTransferObject1() {
    }

    public TranscriptionistAudioTransferObject1(TranscriptionistAudio source) {
        mAudioData = source.getAudioData();
        mAudioInfo = source.getAudioInfo();
    }

    /**
     * If the no-argument constructor was used and no fields were set, both parts passed here are
     * null.
     */
    public TranscriptionistAudio readResolve() {
        return new TranscriptionistAudio(mAudioData, mAudioInfo);
    }
}
