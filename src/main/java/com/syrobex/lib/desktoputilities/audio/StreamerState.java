package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

/**
 * Contains the mutable state of the audio.
 */
public interface StreamerState {

    /**
     * @return The audio format of the audio being played.
     */
    public AudioFormat getAudioFormat();

    /**
     * @return a byte array of the buffer containing raw audio data.
     */
    public byte[] getCopyOfAudio(long offset, long length);

    /**
     * Request a change to recording, depending on the implementation this call may be blocking to wait for the hardware
     */
    public void setRecord(boolean wantsRecord);

    public void setPlay(boolean playing);

    /**
     * @param factor 0.0-1.0 for slow, 1.0 for normal 1-Inf
     */
    public void setPlaybackSpeedFactor(float factor);

    public float getPlaybackSpeedFactor();

    public boolean isPlaying();

    public boolean isRecording();

    public void setPosition(long position);

    public void setScrub(ScrubState scrub);

    public ScrubState getScrub();

    public void setPark(boolean wantsPark);

    public boolean isParked();

    public long getLength();

    public boolean hasAudioContent();

    public long getPosition();

    public void addListener(StreamerStateListener listener);

    public void removeListener(StreamerStateListener listener);

    /**
     * Runs the command while holding the state's lock, so a sequence of calls inside it is seen
     * together.
     */
    public void invokeWithLock(Runnable command);

    /**
     * Clear the buffer.
     */
    public void clear();

    public void close();

    public boolean isClosed();

    /**
     * Push the current state to the undo stack.
     */
    public void push();

    /**
     * Pop the current state from the undo stack.
     */
    public void pop();

    public boolean canPop();

    /**
     * A state over the same audio, for the manager to hold while an addendum is recorded. The
     * manager, AudioControl and the dictation system's close tell states apart by identity, and
     * the manager holds its states weakly, so this is the state itself.
     */
    public default StreamerState duplicate() {
        return this;
    }
}
