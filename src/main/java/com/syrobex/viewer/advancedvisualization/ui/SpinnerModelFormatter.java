/*
 * A NumberFormatter whose minimum and maximum are read from and written to a SpinnerNumberModel,
 * so the text field and the spinner share one set of bounds.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.text.NumberFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

class SpinnerModelFormatter extends NumberFormatter {

    private final SpinnerNumberModel model;

    SpinnerModelFormatter(final SpinnerNumberModel model, final NumberFormat format) {
        super(format);
        this.model = model;
        
        // The value class comes from the model's current value, e.g. Double, so parsed text
        // produces the same type the model holds.
        setValueClass(model.getValue().getClass());
    }

    /**
     * Setting a bound changes the spinner model itself, not a copy held by the formatter.
     */
    @Override
    public void setMinimum(final Comparable comp) {
        model.setMinimum(comp);
    }

    @Override
    public Comparable getMinimum() {
        return model.getMinimum();
    }

    @Override
    public void setMaximum(final Comparable comp) {
        model.setMaximum(comp);
    }

    @Override
    public Comparable getMaximum() {
        return model.getMaximum();
    }
}
