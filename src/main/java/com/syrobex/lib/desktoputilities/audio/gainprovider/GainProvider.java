/*
 * GainControlImpl writes every gain it sets back through setGain; an immutable provider keeps the
 * gain it was created with.
 */
package com.syrobex.lib.desktoputilities.audio.gainprovider;

/**
 * The microphone gain to record with, as a fraction (0.0 to 1.0) of the volume control's range.
 */
public interface GainProvider {

    public float getGain();

    /**
     * Only a mutable provider lets automatic gain control adjust the gain while recording.
     */
    public boolean isMutable();

    /**
     * Keeps the gain reached by automatic gain control for the next recording. Ignored by a
     * provider that is not mutable.
     */
    public void setGain(float gain);
}
