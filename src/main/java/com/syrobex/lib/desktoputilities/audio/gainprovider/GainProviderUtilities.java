/*
 * Two factories for SimpleGainProvider: a mutable default at 0.5, and an immutable fixed gain
 * parsed from text. Mutability decides whether setGain changes the stored value.
 */
package com.syrobex.lib.desktoputilities.audio.gainprovider;

/**
 * Builds the gain providers used to record dictations.
 */
public class GainProviderUtilities {

    /**
     * Recording starts at half the volume range, and automatic gain control adjusts it from there.
     */
    public static final float DEFAULT_GAIN = 0.5f;

    private GainProviderUtilities() {
    }

    public static GainProvider createDefaultGainProvider() {
        return new SimpleGainProvider(DEFAULT_GAIN, true);
    }

    /**
     * A fixed gain given as text, such as "0.50" for half the range.
     *
     * @throws NumberFormatException if the text is not a number
     * @throws IllegalArgumentException if the gain is outside 0.0 to 1.0
     */
    public static GainProvider createGainProvider(String gain) {
        // Surrounding blanks are trimmed before parsing, so " 0.75 " is accepted; a null argument
        // fails here with a NullPointerException.
        float value = Float.parseFloat(gain.trim());
        if (value < 0f || value > 1f) {
            throw new IllegalArgumentException("The gain must be between 0.0 and 1.0, not " + gain);
        }
        return new SimpleGainProvider(value, false);
    }

    private static class SimpleGainProvider implements GainProvider {
        private final boolean mMutable;
        /**
         * Volatile, so a gain written on one thread is seen by a reader on another.
         */
        private volatile float mGain;

        SimpleGainProvider(float gain, boolean mutable) {
            mGain = gain;
            mMutable = mutable;
        }

        @Override
        public float getGain() {
            return mGain;
        }

        @Override
        public boolean isMutable() {
            return mMutable;
        }

        @Override
        public void setGain(float gain) {
            // An immutable provider drops the write silently instead of throwing.
            if (mMutable) {
                mGain = gain;
            }
        }
    }
}
