/*
 * Converts between a fraction and the absolute value of a FloatVolumeControl using minimum +
 * fraction × (maximum − minimum). Every read and write computes the range first, so a control
 * whose maximum is not above its minimum fails with VolumeControlException instead of dividing by
 * zero. adjustVolumeBy and ensureMinimumRecordingVolume are both built on the two basic percent
 * methods.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Reads and sets a volume as a fraction (0.0 to 1.0) of the control's range.
 */
class VolumeController {

    private final FloatVolumeControl mVolumeControl;

    VolumeController(FloatVolumeControl volumeControl) {
        mVolumeControl = volumeControl;
    }

    float getVolumeByPercent() throws VolumeControlException {
        float range = getRange();
        // Example: minimum −80, maximum 6 and value −37 give (−37 + 80) / 86 = 0.5.
        return (mVolumeControl.getValue() - mVolumeControl.getMinimum()) / range;
    }

    void setVolumeByPercent(float percent) throws VolumeControlException {
        if (percent < 0f || percent > 1f) {
            throw new VolumeControlException("The volume must be between 0.0 and 1.0, not " + percent);
        }
        float range = getRange();
        mVolumeControl.setValue(mVolumeControl.getMinimum() + percent * range);
    }

    /**
     * Moves the volume by the fraction given, staying within the range.
     *
     * @return the new volume
     */
    float adjustVolumeBy(float numberOfPercent) throws VolumeControlException {
        // Clamped before setting, so a step past either end stops at 0.0 or 1.0 instead of
        // throwing; e.g. 0.95 + 0.1 gives 1.0.
        float newVolume = Math.min(1f, Math.max(0f, getVolumeByPercent() + numberOfPercent));
        setVolumeByPercent(newVolume);
        return newVolume;
    }

    /**
     * Raises the volume to the target when it is lower; a higher volume is kept.
     */
    void ensureMinimumRecordingVolume(float targetVolume) throws VolumeControlException {
        if (getVolumeByPercent() < targetVolume) {
            setVolumeByPercent(targetVolume);
        }
    }

    private float getRange() throws VolumeControlException {
        float range = mVolumeControl.getMaximum() - mVolumeControl.getMinimum();
        if (range <= 0) {
            throw new VolumeControlException("The volume control has an empty range.");
        }
        return range;
    }
}
