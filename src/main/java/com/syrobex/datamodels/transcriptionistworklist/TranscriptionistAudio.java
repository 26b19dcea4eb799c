/*
 * Pairs transcription audio data with optional audio info. The data is required at construction,
 * while the info may be null. Equality and hashing compare both parts, so two objects are equal
 * when their data is equal and their info is either equal or null in both.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.google.common.base.Preconditions;

public class TranscriptionistAudio {
    private final TranscriptionistAudioData mAudioData;
    private final TranscriptionistAudioInfo mAudioInfo;

    /**
     * A null audioData throws NullPointerException. A null audioInfo is accepted and stored as is.
     */
    public TranscriptionistAudio(TranscriptionistAudioData audioData, TranscriptionistAudioInfo audioInfo) {
        mAudioData = Preconditions.checkNotNull(audioData);
        mAudioInfo = audioInfo;
    }

    public TranscriptionistAudioData getAudioData() {
        return mAudioData;
    }

    public TranscriptionistAudioInfo getAudioInfo() {
        return mAudioInfo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null part contributes 0, so an object whose info is null still hashes consistently
        // with equals.
        result = prime * result + (mAudioData == null ? 0 : mAudioData.hashCode());
        result = prime * result + (mAudioInfo == null ? 0 : mAudioInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TranscriptionistAudio other = (TranscriptionistAudio) obj;
        if (mAudioData == null) {
            if (other.mAudioData != null) {
                return false;
            }
        } else if (!mAudioData.equals(other.mAudioData)) {
            return false;
        }
        if (mAudioInfo == null) {
            if (other.mAudioInfo != null) {
                return false;
            }
        } else if (!mAudioInfo.equals(other.mAudioInfo)) {
            return false;
        }
        return true;
    }
}
