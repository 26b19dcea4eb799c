package com.syrobex.viewer.mammotomo;

/**
 * Keeps both models exactly as given, without null checks.
 */
class StackingDirectionsSettingsImpl implements StackingDirectionsSettings {
    private final StackingDirectionsModel directionsModel;
    private final FrameRateModel preferenceModel;

    public StackingDirectionsSettingsImpl(StackingDirectionsModel directionsModel, FrameRateModel preferenceModel) {
        this.directionsModel = directionsModel;
        this.preferenceModel = preferenceModel;
    }

    @Override
    public StackingDirectionsModel getDirectionsModel() {
        return this.directionsModel;
    }

    @Override
    public FrameRateModel getPreferenceModel() {
        return this.preferenceModel;
    }
}
