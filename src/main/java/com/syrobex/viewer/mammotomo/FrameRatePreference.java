/*
 * Stores the auto-stacking frame rate as a double under "TargetFrameRate" in a single preference
 * node, passing 10 as the fallback when reading.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Objects;

public class FrameRatePreference implements AutoStackingPreferences {
    private static final double DEFAULT_FRAME_RATE = 10;
    private static final String FRAME_RATE_KEY = "TargetFrameRate";
    private final PreferenceNodeInterface node;

    public FrameRatePreference(PreferenceNodeInterface node) {
        this.node = Objects.requireNonNull(node);
    }

    @Override
    public double getFrameRate() {
        // Reads and writes share FRAME_RATE_KEY, so a rate written by setFrameRate is the one
        // later reads see.
        return node.getDouble(FRAME_RATE_KEY, DEFAULT_FRAME_RATE);
    }

    @Override
    public void setFrameRate(double frameRate) {
        node.putDouble(FRAME_RATE_KEY, frameRate, getFrameRate());
    }
}
