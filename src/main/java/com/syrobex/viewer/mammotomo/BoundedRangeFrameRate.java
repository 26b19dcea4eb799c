/*
 * Exposes a Swing range model's integer value as a frame rate, for both reading and writing.
 */
package com.syrobex.viewer.mammotomo;

import java.util.Objects;

import javax.swing.BoundedRangeModel;

class BoundedRangeFrameRate implements FrameRate {
    private final BoundedRangeModel model;

    public BoundedRangeFrameRate(BoundedRangeModel model) {
        this.model = Objects.requireNonNull(model);
    }

    @Override
    public double getFrameRate() {
        return model.getValue();
    }

    @Override
    public void setFrameRate(double frameRate) {
        // The cast truncates toward zero, so 12.7 becomes 12.
        model.setValue((int)frameRate);
    }
}
