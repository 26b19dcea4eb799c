/*
 * A StreamerState that holds no audio. Every query returns a fixed empty answer (position and
 * length 0, not playing or recording, no scrub, no audio copy), and every command is ignored.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

public class NullStreamerState implements StreamerState {

    @Override
    public void close() {
    }

    @Override
    public boolean isClosed() {
        // Stays false even after close, since close does nothing.
        return false;
    }

    @Override
    public ScrubState getScrub() {
        // Returns null rather than a ScrubState, so callers must check for it.
        return null;
    }

    @Override
    public void setScrub(ScrubState newValue) {
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setPosition(long newValue) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isParked() {
        return false;
    }

    @Override
    public void setPlay(boolean newValue) {
    }

    @Override
    public void setRecord(boolean newValue) {
    }

    @Override
    public void setPark(boolean newValue) {
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean hasAudioContent() {
        return false;
    }

    @Override
    public void addListener(StreamerStateListener listener) {
    }

    @Override
    public void removeListener(StreamerStateListener listener) {
    }

    @Override
    public byte[] getCopyOfAudio(long start, long duration) {
        // Returns null rather than an empty array for any range.
        return null;
    }

    @Override
    public AudioFormat getAudioFormat() {
        // A new 1 Hz, 8-bit, mono, signed, big-endian format is built on each call.
        return new AudioFormat(1.0f, 8, 1, true, true);
    }

    @Override
    public boolean canPop() {
        return false;
    }

    @Override
    public void pop() {
    }

    @Override
    public void push() {
    }

    public void clearPush() {
    }

    /**
     * The runnable is never run, so any work passed in is dropped.
     */
    @Override
    public void invokeWithLock(Runnable runnable) {
    }

    @Override
    public void setPlaybackSpeedFactor(float newRate) {
    }

    @Override
    public float getPlaybackSpeedFactor() {
        // Reports normal speed, since set calls are ignored.
        return 1.0f;
    }

}
