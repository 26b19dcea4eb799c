/*
 * Returns the two models it was given through final fields. Neither argument is null-checked, so a
 * null is stored and returned as is.
 */
package com.syrobex.viewer.mammotomo;

class StackingDirectionsSettingsImpl implements StackingDirectionsSettings {
    private final StackingDirectionsModel directionsModel;
    private final FrameRate preferenceModel;

    public StackingDirectionsSettingsImpl(StackingDirectionsModel directionsModel, FrameRate preferenceModel) {
        this.directionsModel = directionsModel;
        this.preferenceModel = preferenceModel;
    }

    @Override
    public StackingDirectionsModel getDirectionsModel() {
        return this.directionsModel;
    }

    @Override
    public FrameRate getPreferenceModel() {
        return this.preferenceModel;
    }
}
