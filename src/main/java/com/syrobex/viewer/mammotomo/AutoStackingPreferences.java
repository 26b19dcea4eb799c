/*
 * Reads and writes the auto-stacking frame rate. create descends from the given modality node to
 * its "Tomosynthesis" child, then to "AutoStacking", and stores the rate there through
 * FrameRatePreference.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

interface AutoStackingPreferences {
    String NODE_NAME = "AutoStacking";

    double getFrameRate();

    void setFrameRate(double rate);

    static AutoStackingPreferences create(PreferenceNodeInterface preferenceNode) {
        PreferenceNodeInterface root = MammoTomoFeature.getTomosynthesisNode(preferenceNode);
        PreferenceNodeInterface autoStacking = root.preferenceNodeInterface(NODE_NAME);
        return new FrameRatePreference(autoStacking);
    }
}
