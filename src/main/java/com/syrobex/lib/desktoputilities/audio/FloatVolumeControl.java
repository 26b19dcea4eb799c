/*
 * Thin wrapper that forwards minimum, maximum, reading and setting of the value to a single
 * FloatControl, so VolumeController works against this class rather than the Java Sound control
 * directly.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.FloatControl;

/**
 * The volume control of a line.
 */
class FloatVolumeControl {

    private final FloatControl mControl;

    FloatVolumeControl(FloatControl control) {
        mControl = control;
    }

    float getMinimum() {
        return mControl.getMinimum();
    }

    float getMaximum() {
        return mControl.getMaximum();
    }

    float getValue() {
        return mControl.getValue();
    }

    void setValue(float value) {
        mControl.setValue(value);
    }
}
