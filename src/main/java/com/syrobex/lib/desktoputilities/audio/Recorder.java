/*
 * Records microphone audio into the shared audio buffer of an AbstractSoundStreamer. Each
 * activation builds a RecorderCommand. The command picks a capture line through findLine and
 * raises the microphone volume to the gain provider's value. It then runs the RecordAction hook
 * and opens the line in the buffer's format. It starts the line, checks that the buffer position
 * has not moved, and wraps the line in a stream that may be gain controlled. It copies whatever
 * bytes are available into the buffer's output stream until cancellation or an error ends the
 * loop, and logs every failure instead of rethrowing it.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * Represents a recording session.
 */
public class Recorder extends AbstractSoundStreamer {
    /**
     * Used twice per recording: its gain is the minimum microphone volume set before the line
     * opens, and it is passed to RecorderUtilities.createAudioInputStream to build the
     * gain-controlled stream.
     */
    final GainProvider mInitialGainProvider;
    /**
     * Called once per recording, after the line is chosen and the volume is set, but before the
     * line is opened.
     */
    final RecordAction mRecordAction;

    public Recorder(AudioBuffer buffer, RecordAction recordAction, GainProvider gainProvider) {
        super(buffer);
        mRecordAction = recordAction;
        mInitialGainProvider = gainProvider;
    }

    @Override
    public SoundStreamerType getType() {
        return SoundStreamerType.RECORDER;
    }

    /**
     * Opens the recording line and copies the captured audio into the shared buffer until cancelled.
     */
    private class RecorderCommand extends AbstractCancellableCallable<Void> {
        private TargetDataLine mTargetDataLine;
        /**
         * The buffer position read just after the line opens; go compares it with the position
         * after start to detect writes by anyone else in between.
         */
        private long mStartLocation;

        /**
         * Cancellation, interruption, line and I/O failures and any other Throwable are logged
         * here rather than propagated, so the callable returns null however recording ended.
         */
        @Override
        public Void callSpi() {
            try {
                go();
            } catch (LineUnavailableException e) {
                DebugUtilities.printException("Could not line for recording.", e);
            } catch (InterruptedException e) {
                DebugUtilities.printError("Someone called interrupted on the recorder thread. This has been known to cause instability!"
                        + " Don't interrupt this thread.");
            } catch (CancellationException e) {
                DebugUtilities.printTrace("Recorder thread was cancelled");
            } catch (IOException e) {
                DebugUtilities.printException("Unexpected IOException in Recorder", e);
            } catch (Throwable e) {
                DebugUtilities.printException("Unexpected Throwable in Recorder", e);
            }
            return null;
        }

        /**
         * Does everything that can be done before the thread actually goes record to the target data line, but do not actually start recording.
         * 
         * @throws LineUnavailableException
         */
        private void preActivateSpi() throws LineUnavailableException {
            RecorderUtilities.printOutAllMixersOnce();
            mTargetDataLine = findLine();
            ensureMinimumMicrophoneVolume();

            mRecordAction.doPreActivateAction();

            // Opening in the buffer's own format keeps the bytes read in the buffer's frame size,
            // which checkLegalValue relies on.
            mTargetDataLine.open(mSharedAudioBuffer.getAudioFormat());
            mStartLocation = mSharedAudioBuffer.getPosition();
        }

        /**
         * A missing port mixer or volume control is only logged and recording continues; a
         * LineUnavailableException propagates and aborts the recording in callSpi.
         */
        private void ensureMinimumMicrophoneVolume() throws LineUnavailableException {
            try {
                float initialGain = mInitialGainProvider.getGain();
                DebugUtilities.printTrace("Ensuring that microphone volume is at least at " + RecorderUtilities.toPercentageString(initialGain) + ".");
                RecorderUtilities.ensureMinimumVolume(initialGain);
            } catch (NoPortMixerFoundException e) {
                printEnsureVolumeException(e);
            } catch (VolumeControlException e) {
                printEnsureVolumeException(e);
            }
        }

        /**
         * The copy loop has no normal exit: it ends only when readWrite throws (for example a
         * CancellationException from checkCancelled), and the finally block then closes the
         * stream.
         */
        private void go() throws IOException, InterruptedException, LineUnavailableException {
            preActivateSpi();
            mTargetDataLine.start();

            long newStartLocation = mSharedAudioBuffer.getPosition();
            // This ConcurrentModificationException is a RuntimeException, so it reaches the
            // Throwable handler in callSpi before any audio is written.
            if (mStartLocation != newStartLocation) {
                throw new ConcurrentModificationException("Someone has modified the mAudioBuffer concurrently.");
            }
            AudioInputStream audioInputStream = RecorderUtilities.createAudioInputStream(mTargetDataLine, mInitialGainProvider);
            // Holds up to 512 whole frames; with a 4-byte frame (16-bit stereo) that is 2048
            // bytes.
            byte[] buffer = new byte[512 * mSharedAudioBuffer.getAudioFormat().getFrameSize()];
            try {
                OutputStream outStream = mSharedAudioBuffer.getOutputStream();
                while (true) {
                    readWrite(audioInputStream, buffer, outStream);
                }
            } finally {
                cleanUp(audioInputStream);
            }
        }

        /**
         * Cancellation is checked before every read. The read is capped at the bytes already
         * available, so each pass does not wait on the line.
         */
        private void readWrite(AudioInputStream audioInputStream, byte[] buffer, OutputStream outStream) throws InterruptedException, IOException {
            checkCancelled();
            if (!areBytesAvailable(audioInputStream)) {
                return;
            }
            // AudioInputStream reads only whole frames, so a request smaller than one frame can
            // return 0, which the next check skips.
            int read = audioInputStream.read(buffer, 0, Math.min(buffer.length, audioInputStream.available()));
            if (read == -1 || read == 0) {
                return; // I think this is unreachable because we ask for available
            }
            checkLegalValue(read);
            outStream.write(buffer, 0, read);
            firePositionChangedIfNeeded();
        }

        /**
         * Example: with a frame size of 4, a read of 6 bytes leaves 6 % 4 = 2, so an
         * IllegalStateException ends recording through cleanUp and callSpi.
         */
        private void checkLegalValue(int read) {
            if (read % mSharedAudioBuffer.getAudioFormat().getFrameSize() != 0) {
                throw new IllegalStateException();
            }
        }

        /**
         * Close errors are swallowed so that whatever exception ended go is the one callSpi logs.
         */
        private void cleanUp(AudioInputStream audioInputStream) {
            try {
                audioInputStream.close();
            } catch (Exception e2) {
                // we cannot handle any exception, we are just closing
            }
        }

        /**
         * Sleeps 1 ms only when nothing is available; an interrupt during the sleep propagates and
         * callSpi reports it.
         */
        private boolean areBytesAvailable(AudioInputStream audioInputStream) throws IOException, InterruptedException {
            boolean res = audioInputStream.available() > 0;
            if (!res) {
                Thread.sleep(1); // Try to prevent CPU flooding
            }
            return res;
        }
    }

    @Override
    public long getPosition() {
        return mSharedAudioBuffer.getPosition();
    }

    /**
     * Prefers the first mixer with a data target line among the supported devices, and uses the
     * first target line that mixer lists. Otherwise it falls back to AudioSystem's default target
     * line for the buffer's format.
     */
    final TargetDataLine findLine() throws LineUnavailableException {
        List<Mixer> supportedRecordableMixers = RecorderUtilities.findSupportedRecordableMixers();
        Mixer foundMixer = RecorderUtilities.findFirstRecordingMixer(supportedRecordableMixers);
        if (foundMixer != null) {
            DebugUtilities.printDebug("====================== This is the chosen mixer =========================");
            RecorderUtilities.printOutMixerDetails(foundMixer, RecorderUtilities.DEBUG_PRINTER);
            Line.Info[] targetLineInfos = foundMixer.getTargetLineInfo();
            if (targetLineInfos.length == 0) {
                throw new IllegalStateException("Should never happen! This microphone appears to not be able to record!");
            }
            DebugUtilities.printTrace("Will use target line: " + targetLineInfos[0]);
            DebugUtilities.printTrace("=========================================================================");
            Line line = foundMixer.getLine(targetLineInfos[0]);
            return (TargetDataLine) line;
        }
        DebugUtilities.printTrace("================== Could not find a supported microphone ================");
        DebugUtilities.printTrace("Will try to use the default recording device instead:");
        // AudioSystem throws LineUnavailableException when no default capture line matches the
        // format; findLine passes it on to preActivateSpi.
        TargetDataLine line = AudioSystem.getTargetDataLine(getAudioBuffer().getAudioFormat());
        DebugUtilities.printTrace("  Found default device: " + line.getLineInfo().toString());
        DebugUtilities.printTrace("=========================================================================");
        return line;
    }

    /**
     * Shared by both volume failure cases caught in ensureMinimumMicrophoneVolume.
     */
    static void printEnsureVolumeException(Exception e) {
        DebugUtilities.printException("Unable to ensure minimum volume level.", e);
    }

    @Override
    public String toString() {
        return "Recorder at " + mSharedAudioBuffer.getAudioFormat();
    }

    /**
     * Work that must be done before each recording opens its line.
     */
    public interface RecordAction {

        void doPreActivateAction();
    }

    @Override
    protected CancellableCallable<Void> buildActivityCallable() {
        return new RecorderCommand();
    }
}
