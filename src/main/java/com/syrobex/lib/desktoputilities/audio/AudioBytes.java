/*
 * Pairs an audio format with its raw bytes and rejects null for either at construction; the array
 * is stored and returned as the same reference, not copied.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

public class AudioBytes {

    private final AudioFormat mAudioFormat;
    private final byte[] mAudioBytes;

    public AudioBytes(AudioFormat audioFormat, byte[] audioBytes) {
        mAudioBytes = audioBytes;
        mAudioFormat = audioFormat;

        // Runs after both fields are assigned, because it checks the fields rather than the
        // parameters.
        checkNulls();
    }

    private void checkNulls() {
        if (mAudioBytes == null) {
            throw new NullPointerException("Audio bytes cannot be null");
        }

        if (mAudioFormat == null) {
            throw new NullPointerException("Audio format cannot be null");
        }
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    public byte[] getAudioBytes() {
        return mAudioBytes;
    }

}
