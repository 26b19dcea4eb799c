/*
 * Sets up gain control for the microphone. It finds the microphone line and reads the range of its
 * VOLUME FloatControl. If the range is valid, it applies the provider's stored gain and builds a
 * GainControl bounded from a floor 10% of the range above the minimum up to the maximum. A
 * provider that is not mutable gets NULL_GAIN_CONTROL instead, but only after the range check.
 */
package com.syrobex.lib.desktoputilities.audio.gaincontrol;

import com.syrobex.lib.desktoputilities.audio.RecorderUtilities;
import com.syrobex.lib.desktoputilities.audio.VolumeControlException;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.logging.DebugUtilities;

import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;

public class GainControllers {

    private GainControllers() {
    }

    /**
     * The share of the control's range, counted from its minimum, that lies below the allowed
     * floor; 0.1 leaves out the bottom tenth.
     */
    public static final float MINIMUM_ALLOWABLE_GAIN_PERCENT = 0.1f;
    public static final float MAXIMUM_ALLOWABLE_GAIN_PERCENT = 1.0f;

    public static GainControl buildAndInitializeGainControl(GainProvider gainProvider) throws GainControlException {
        Line microphoneLine = RecorderUtilities.findMicrophoneGainControlLine();
        // Line.getControl throws IllegalArgumentException if the line has no VOLUME control.
        FloatControl gc = (FloatControl) microphoneLine.getControl(FloatControl.Type.VOLUME);

        float maximum = gc.getMaximum();
        float minimum = gc.getMinimum();
        // Example: with min 0 and max 65535 the floor is 6553.5; with min -10 and max 10 it is -8.
        float minimumAllowableGain = (maximum - minimum) * MINIMUM_ALLOWABLE_GAIN_PERCENT + minimum;
        // Since the floor is min + 0.1 × (max − min), this check fails only when max is below min;
        // max equal to min passes.
        if (maximum < minimumAllowableGain) {
            throw new GainControlException("The maximum gain has to be greater than the minimum gain.");
        }

        // The range check above runs even for a provider that is not mutable, so a bad control
        // still throws.
        if (!gainProvider.isMutable()) {
            return GainControl.NULL_GAIN_CONTROL;
        }
        // A failure to set the volume is logged rather than thrown, so a gain control is still
        // built.
        setVolume(gainProvider, microphoneLine);
        return buildGainControl(microphoneLine, minimumAllowableGain, maximum, gainProvider);

    }

    public static GainControl buildGainControl(Line line, float min, float max, GainProvider gainProvider) throws GainControlException {
        DebugUtilities.printTrace("Creating gain control with min " + min + " and max " + max);
        return GainControlImpl.createGainControl(line, min, max, gainProvider);
    }

    private static void setVolume(GainProvider gainProvider, Line line) {
        float gain = gainProvider.getGain();
        try {
            RecorderUtilities.setVolumeByPercent(line, gain);
        } catch (IllegalArgumentException iae) {
            printSetVolumeException(iae, gain);
        } catch (VolumeControlException vce) {
            printSetVolumeException(vce, gain);
        }
    }

    private static void printSetVolumeException(Exception exception, float gain) {
        // The gain is a fraction; 0.75 prints as 75%, and the int cast truncates, so 0.999 prints
        // as 99%.
        DebugUtilities.printException("Unable to set the volume to " + (int) (gain * 100) + "%. Will try to use the gain controller anyway.", exception);
    }

}
