/*
 * Maps a gain fraction onto the sub-range from mMinimum to mMaximum of a line's volume control,
 * while the GainProvider receives the resulting value as a fraction of the control's full range.
 * Instances come only from createGainControl, which checks the line and the bounds first. getGain
 * and setGain are both synchronized on the instance.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;

import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;

/**
 * Drives the volume control of a microphone line between two absolute values, and keeps the gain
 * it sets in the gain provider as a fraction of the control's whole range.
 */
class GainControlImpl implements GainControl {

    private final FloatControl mVolumeControl;
    private final float mMinimum;
    private final float mMaximum;
    private final GainProvider mGainProvider;

    private GainControlImpl(FloatControl volumeControl, float minimum, float maximum, GainProvider gainProvider) {
        mVolumeControl = volumeControl;
        mMinimum = minimum;
        mMaximum = maximum;
        mGainProvider = gainProvider;
    }

    static GainControl createGainControl(Line line, float minimum, float maximum, GainProvider gainProvider)
            throws GainControlException {
        if (!line.isControlSupported(FloatControl.Type.VOLUME)) {
            throw new GainControlException("The line " + line.getLineInfo() + " has no volume control.");
        }
        if (maximum < minimum) {
            throw new GainControlException("The maximum gain has to be greater than the minimum gain.");
        }
        return new GainControlImpl((FloatControl) line.getControl(FloatControl.Type.VOLUME), minimum, maximum,
                gainProvider);
    }

    @Override
    public synchronized float getGain() {
        // Equal bounds leave a zero-width range; returning 1.0 avoids dividing by zero.
        if (mMaximum == mMinimum) {
            return 1.0f;
        }
        // Clamped first so the result stays within 0.0 to 1.0; e.g. bounds 0.2 and 0.8 with value
        // 0.5 give (0.5 − 0.2) / 0.6 = 0.5.
        float value = Math.min(mMaximum, Math.max(mMinimum, mVolumeControl.getValue()));
        return (value - mMinimum) / (mMaximum - mMinimum);
    }

    @Override
    public synchronized void setGain(float gain) {
        float clamped = Math.min(1.0f, Math.max(0.0f, gain));
        float value = mMinimum + clamped * (mMaximum - mMinimum);
        mVolumeControl.setValue(value);
        // The provider gets a fraction of the control's whole range, not of the sub-range; e.g.
        // value 0.5 on a control from 0.0 to 2.0 stores 0.25. Nothing is stored when that range is
        // empty.
        float range = mVolumeControl.getMaximum() - mVolumeControl.getMinimum();
        if (range > 0) {
            mGainProvider.setGain((value - mVolumeControl.getMinimum()) / range);
        }
    }
}
