/*
 * Plays a shared AudioBuffer through a javax.sound SourceDataLine on a cancellable background
 * task. While the task runs, it writes mPosition from the line's played frame count. When stopped,
 * mPosition is -1 and getPosition falls back to the buffer's own position. On exit the played
 * position is written back to the buffer. The speed factor is shared with the sample-rate provider
 * and only read when a line is opened, so a change applies from the next start.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ConcurrentModificationException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class Player extends AbstractSoundStreamer implements SoundStreamer.PlayerSoundStreamer {
    private static final float NORMAL_SAMPLE_RATE_FACTOR = 1;
    /**
     * -1 marks "not playing". Volatile because the playback task writes it while other threads
     * read it through getPosition.
     */
    volatile long mPosition = -1;
    final EffectiveSampleRateProvider mModifiedSampleRateProvider;

    private final AtomicReference<Float> mPlaybackSpeedFactor = new AtomicReference<>(NORMAL_SAMPLE_RATE_FACTOR);
    private SourceDataLine mSourceDataLine;
    private long mStartLocation;
    private long mCurrentOffset;

    public Player(AudioBuffer audioBuffer) {
        super(audioBuffer);
        mModifiedSampleRateProvider = new EffectiveSampleRateProvider.DefaultEffectiveSampleRateProvider(mPlaybackSpeedFactor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getPosition() {
        long position = mPosition != -1 ? mPosition : mSharedAudioBuffer.getPosition();

        // Clamps to the range 0 to length. With a length of 1000, a computed 1200 reports 1000 and
        // -50 reports 0.
        position = Math.max(0, position);

        return Math.min(mSharedAudioBuffer.getLength(), position);
    }

    @Override
    public SoundStreamerType getType() {
        return SoundStreamerType.PLAYER;
    }

    @Override
    public String toString() {
        return "Player at " + mSharedAudioBuffer.getAudioFormat();
    }

    @Override
    protected CancellableCallable<Void> buildActivityCallable() {

        return new AbstractCancellableCallable<Void>() {

            private SourceDataLine mSourceDataLine;
            private long mStartLocation;
            private long mCurrentOffset;

            @Override
            public Void callSpi() {
                try {
                    go();
                } catch (LineUnavailableException e) {
                    DebugUtilities.printException("Error in player loop", e);
                } catch (IOException e) {
                    DebugUtilities.printException("Error in player loop", e);
                } catch (InterruptedException e) {
                    DebugUtilities
                            .printError("Someone called interrupted on the player thread. This has been known to cause instability! Don't interrupt this thread.");
                } catch (CancellationException e) {
                    DebugUtilities.printTrace("Player thread was cancelled");
                } catch (Throwable e) {
                    DebugUtilities.printException("Unexpected error in player loop", e);
                }
                return null;
            }

            private void preActivateSpi() throws LineUnavailableException {
                AudioFormat audioFormat = mSharedAudioBuffer.getAudioFormat();
                // Only the sample rate is scaled, so a factor of 1.5 opens a 44100 Hz buffer at
                // 66150 Hz and plays it faster and higher. Any encoding other than PCM_SIGNED is
                // opened as unsigned.
                AudioFormat playerSpeedAwareAudioFormat = new AudioFormat(
                        mModifiedSampleRateProvider.getEffectiveSampleRate(audioFormat.getSampleRate()),
                        audioFormat.getSampleSizeInBits(), audioFormat.getChannels(),
                        AudioFormat.Encoding.PCM_SIGNED.equals(audioFormat.getEncoding()), audioFormat.isBigEndian());
                mSourceDataLine = buildSourceDataLine();
                mSourceDataLine.open(playerSpeedAwareAudioFormat);

                mStartLocation = mSharedAudioBuffer.getPosition();
                // Negative start, so updatePosition adds the start back. Starting at 8000 with
                // 4-byte frames and 500 frames played gives 2000 + 8000 = 10000.
                mCurrentOffset = -mSharedAudioBuffer.getPosition();
            }

            private SourceDataLine buildSourceDataLine() throws LineUnavailableException {
                SourceDataLine sourceDataLine = AudioSystem.getSourceDataLine(mSharedAudioBuffer.getAudioFormat());
                return sourceDataLine;
            }

            private void go() throws LineUnavailableException, IOException, InterruptedException {

                preActivateSpi();

                mSourceDataLine.start();

                long currentLocation = mSharedAudioBuffer.getPosition();

                // The position is read twice around line setup. A difference means another party
                // moved the buffer, and the task ends via the catch-all in callSpi.
                if (mStartLocation != currentLocation) {
                    throw new ConcurrentModificationException("Someone has modified the mAudioBuffer concurrenctly.");
                }
                try {
                    int framesize = mSharedAudioBuffer.getAudioFormat().getFrameSize();
                    InputStream inputStream = mSharedAudioBuffer.getInputStream();
                    // Holds 512 frames, for example 2048 bytes for 16-bit stereo.
                    byte[] buffer = new byte[512 * framesize];

                    // There is no exit condition. The loop ends only when a call inside throws,
                    // and then the finally block stops the line and saves the position.
                    while (true) {
                        readWrite(inputStream, buffer);
                    }
                } finally {
                    cleanUp();
                }
            }

            private void readWrite(InputStream inputStream, byte[] buffer) throws InterruptedException, IOException {
                checkCancelled();
                updatePosition();
                firePositionChangedIfNeeded();
                // Reads no more than the line can accept, so write never blocks. When the line is
                // full, the task sleeps 1 ms and rechecks cancellation.
                int length = Math.min(getAvailable(), buffer.length);
                if (length == 0) {
                    Thread.sleep(1);
                    return;
                }
                int read = inputStream.read(buffer, 0, length);
                // -1 means no more buffered data. Playback does not stop here; it waits for the
                // line to play out, then keeps polling.
                if (read == -1) {
                    drainBuffer();
                } else {
                    mSourceDataLine.write(buffer, 0, read);
                }
            }

            private void drainBuffer() throws InterruptedException {
                drain();
                updatePosition();
                firePositionChanged();
                // Sleeps only when nothing is left to read, so polling at the end does not spin.
                if (mSharedAudioBuffer.getPosition() == mSharedAudioBuffer.getLength()) {
                    Thread.sleep(1);
                }
            }

            private void drain() throws InterruptedException {
                while (bytesLeft()) {
                    Thread.sleep(10);
                    checkCancelled();
                    updatePosition();
                    firePositionChangedIfNeeded();
                }
            }

            private void updatePosition() {
                // getLongFramePosition counts frames played since open. Times frame size gives
                // bytes, offset by the start location.
                mPosition = (mSourceDataLine.getLongFramePosition()
                        * mSharedAudioBuffer.getAudioFormat().getFrameSize()) - mCurrentOffset;
            }

            private boolean bytesLeft() {
                // Uses the clamped getPosition, so draining ends once playback reaches the buffer
                // length.
                return getPosition() != mSharedAudioBuffer.getLength();
            }

            private int getAvailable() {
                return mSourceDataLine.available();
            }

            private void cleanUp() {
                // The line is stopped first so the frame count is final. The saved position is
                // what was heard, not how far reading got ahead.
                mSourceDataLine.stop();
                updatePosition();
                mSharedAudioBuffer.setPosition(getPosition());
                // Reset only after the buffer holds the final position, so getPosition does not
                // jump back in between.
                mPosition = -1;
                firePositionChangedIfNeeded();
                try {
                    mSourceDataLine.close();
                } catch (Exception ex) {
                }
            }

        };
    }

    @Override
    public void setPlaybackSpeedFactor(float playbackSpeedFactor) {
        // Takes effect only when playback next opens a line.
        mPlaybackSpeedFactor.set(playbackSpeedFactor);
    }

    @Override
    public float getPlaybackSpeedFactor() {
        return mPlaybackSpeedFactor.get();
    }

    @FunctionalInterface
    public interface EffectiveSampleRateProvider {

        /**
         * Identity implementation, returns the same value that was passed in.
         */
        public static EffectiveSampleRateProvider IDENTITY =
                (float sampleRate) -> sampleRate;

        public float getEffectiveSampleRate(float sampleRate);

        public class DefaultEffectiveSampleRateProvider implements EffectiveSampleRateProvider {

            /**
             * The same AtomicReference as the Player's, so each call sees the latest factor.
             */
            private final AtomicReference<Float> mSampleRateFactor;

            public DefaultEffectiveSampleRateProvider(AtomicReference<Float> playbackSpeedFactor) {
                mSampleRateFactor = playbackSpeedFactor;
            }

            @Override
            public float getEffectiveSampleRate(float sampleRate) {
                // For example, 48000 Hz at a factor of 0.5 gives 24000 Hz.
                return sampleRate * mSampleRateFactor.get();
            }

        }
    }

}
