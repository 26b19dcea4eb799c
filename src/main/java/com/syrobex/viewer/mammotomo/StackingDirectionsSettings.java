/*
 * Bundles a stacking-direction model with a frame-rate model for editing preferences.
 */
package com.syrobex.viewer.mammotomo;

public interface StackingDirectionsSettings {
    StackingDirectionsModel getDirectionsModel();

    FrameRate getPreferenceModel();
}
