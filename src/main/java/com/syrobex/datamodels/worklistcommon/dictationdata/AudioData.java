/*
 * Immutable holder of dictation audio that rejects null bytes and type when built; the duration is
 * stored as given.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;

/**
 * The audio of a dictation: its bytes, their type and the length in whole seconds.
 */
public class AudioData {
    private final byte[] mAudioBytes;
    private final AudioType mAudioType;
    private final int mAudioDurationInSecs;

    public AudioData(byte[] audioBytes, AudioType audioType, int audioDurationInSecs) {
        // checkNotNull throws NullPointerException on null, so the getters never return null; the
        // array is kept by reference, so later changes to it show through getAudioBytes.
        mAudioBytes = Preconditions.checkNotNull(audioBytes);
        mAudioType = Preconditions.checkNotNull(audioType);
        // Not range-checked: zero or a negative count is stored as is.
        mAudioDurationInSecs = audioDurationInSecs;
    }

    public byte[] getAudioBytes() {
        return mAudioBytes;
    }

    public AudioType getAudioType() {
        return mAudioType;
    }

    public int getAudioDurationInSecs() {
        return mAudioDurationInSecs;
    }
}
