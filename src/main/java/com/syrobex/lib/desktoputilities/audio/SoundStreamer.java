package com.syrobex.lib.desktoputilities.audio;

public interface SoundStreamer {

    public void setStreaming(boolean playing);

    /**
     * Closes an AudioStreamer, and possibly cleans up much of its infrastructure.
     */
    public void close();

    public void setPosition(long pos);

    public long getPosition();

    public SoundStreamerType getType();

    public boolean isStreaming();

    /**
     * For a Recorder the buffer is shared: recording writes into it, and its position is the
     * streamer's position.
     */
    public AudioBuffer getAudioBuffer();

    public void setObserver(StreamObserver o);

    public StreamObserver getObserver();

    public interface AdjustablePlaybackSpeed {

        /**
         * @param factor 0.0-1.0 for slow, 1.0 for normal 1-Inf
         */
        public void setPlaybackSpeedFactor(float factor);

        public float getPlaybackSpeedFactor();
    }

    /**
     * Interface for an audio streamer that has the abilty to adjust the playback speed.
     */
    public interface PlayerSoundStreamer extends SoundStreamer, AdjustablePlaybackSpeed {

    }
}
