/*
 * Automatic gain control as an AudioProcessor: each captured block is measured for its peak. The
 * gain drops at once when the block clips, and rises by a small step when a whole two-second
 * window stays quiet. Between calls the processor keeps the window's byte count and peak in
 * unsynchronized fields, so each instance tracks one stream.
 */
package com.syrobex.lib.desktoputilities.audio.processor;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControl;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

public class AudioProcessors {

    /**
     * A peak at or above this fraction of full scale is clipping: the gain is lowered at once.
     */
    static final double CLIPPING_LEVEL = 0.95;
    /**
     * Below this peak for a whole observation window, the gain is raised.
     */
    static final double QUIET_LEVEL = 0.3;
    /**
     * Lowering is five times faster than raising: a clip costs 0.05 of gain, while a quiet window
     * adds only 0.01.
     */
    static final float GAIN_DECREASE_STEP = 0.05f;
    static final float GAIN_INCREASE_STEP = 0.01f;
    static final double OBSERVATION_WINDOW_IN_SECONDS = 2.0;

    private AudioProcessors() {
    }

    /**
     * Lowers the gain when the captured audio clips, and raises it slowly when the speech stays
     * quiet for a while. The audio itself is not changed.
     */
    public static AudioProcessor createAutomaticGainController(final GainControl gainControl,
            final TargetDataLine targetLine) {
        final AudioFormat format = targetLine.getFormat();
        // Window size in bytes; e.g. 16000 Hz with 2-byte frames gives 16000 × 2 × 2.0 = 64000
        // bytes.
        final long windowInBytes = (long) (format.getSampleRate() * format.getFrameSize() * OBSERVATION_WINDOW_IN_SECONDS);
        return new AudioProcessor() {
            private long mBytesInWindow = 0;
            private double mWindowPeak = 0;

            @Override
            public void process(byte[] audio, int offset, int length) {
                if (length <= 0) {
                    return;
                }
                double peak = computePeak(audio, offset, length, format);
                if (peak >= CLIPPING_LEVEL) {
                    // A clip also resets the window, so the quiet check starts over from the next
                    // block.
                    gainControl.setGain(gainControl.getGain() - GAIN_DECREASE_STEP);
                    mBytesInWindow = 0;
                    mWindowPeak = 0;
                    return;
                }
                mWindowPeak = Math.max(mWindowPeak, peak);
                mBytesInWindow += length;
                // A window can overshoot by up to one block, because it closes only after the
                // block that crosses the size.
                if (mBytesInWindow >= windowInBytes) {
                    if (mWindowPeak < QUIET_LEVEL) {
                        gainControl.setGain(gainControl.getGain() + GAIN_INCREASE_STEP);
                    }
                    mBytesInWindow = 0;
                    mWindowPeak = 0;
                }
            }
        };
    }

    /**
     * The largest sample magnitude of the block, as a fraction of full scale.
     */
    static double computePeak(byte[] audio, int offset, int length, AudioFormat format) {
        // The converter takes the end index, not a count.
        int[] samples = AudioUtilities.convertTo32BitSigned(audio, offset, offset + length, format);
        long peak = 0;
        for (int sample : samples) {
            // Widened to long before abs, since Math.abs(Integer.MIN_VALUE) overflows as an int;
            // the final min keeps that one case at 1.0.
            peak = Math.max(peak, Math.abs((long) sample));
        }
        return Math.min(1.0, peak / (double) Integer.MAX_VALUE);
    }
}
