/*
 * NULL_GAIN_CONTROL is a do-nothing instance: getGain always returns 1.0 and setGain has no
 * effect, so automatic gain control driven by it never changes anything.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

/**
 * The recording gain, as a fraction (0.0 to 1.0) of the range between the lowest and the highest
 * gain allowed.
 */
public interface GainControl {

    /**
     * Leaves the gain alone: at 1.0 whatever it is set to.
     */
    GainControl NULL_GAIN_CONTROL = new GainControl() {
        @Override
        public float getGain() {
            return 1.0f;
        }

        @Override
        public void setGain(float gain) {
        }
    };

    float getGain();

    /**
     * Values outside 0.0 to 1.0 are clamped.
     */
    void setGain(float gain);
}
