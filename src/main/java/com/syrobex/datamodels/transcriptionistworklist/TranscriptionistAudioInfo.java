/*
 * Pairs an AudioType with an audio length as an immutable value. Both fields may be null, and
 * equals and hashCode compare them through Objects, so two infos with the same type and length are
 * equal.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;

import java.util.Objects;

/**
 * Describes a dictation's audio: its type and its length in milliseconds.
 */
public class TranscriptionistAudioInfo {
    private final AudioType mAudioType;
    /**
     * Boxed, so the length may be absent (null). Objects.equals compares it by value, so two
     * separately boxed 1500 values still match.
     */
    private final Long mAudioLength;

    public TranscriptionistAudioInfo(AudioType audioType, Long audioLength) {
        mAudioType = audioType;
        mAudioLength = audioLength;
    }

    public AudioType getAudioType() {
        return mAudioType;
    }

    public Long getAudioLength() {
        return mAudioLength;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAudioType, mAudioLength);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a plain one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TranscriptionistAudioInfo other = (TranscriptionistAudioInfo) obj;
        return Objects.equals(mAudioType, other.mAudioType) && Objects.equals(mAudioLength, other.mAudioLength);
    }
}
