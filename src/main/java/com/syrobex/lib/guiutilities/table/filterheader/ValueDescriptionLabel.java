/*
 * Immutable pair of value and description labels, equal when both match and printed as the value
 * alone.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

/**
 * The two labels a value chooser shows for one value: the value itself and an optional
 * description beside it.
 */
public class ValueDescriptionLabel {

    private final String mValueLabel;
    private final String mDescriptionLabel;

    public ValueDescriptionLabel(String valueLabel) {
        // The one-argument form gives an empty description, so ("a") equals ("a", "") but not
        // ("a", null).
        this(valueLabel, "");
    }

    public ValueDescriptionLabel(String valueLabel, String descriptionLabel) {
        mValueLabel = valueLabel;
        mDescriptionLabel = descriptionLabel;
    }

    public String getValueLabel() {
        return mValueLabel;
    }

    public String getDescriptionLabel() {
        return mDescriptionLabel;
    }

    @Override
    public int hashCode() {
        // Hashes both labels with null as 0, matching equals, which compares them with null
        // allowed.
        return 31 * (mValueLabel == null ? 0 : mValueLabel.hashCode())
                + (mDescriptionLabel == null ? 0 : mDescriptionLabel.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ValueDescriptionLabel)) {
            return false;
        }
        ValueDescriptionLabel other = (ValueDescriptionLabel) obj;
        return java.util.Objects.equals(mValueLabel, other.mValueLabel)
                && java.util.Objects.equals(mDescriptionLabel, other.mDescriptionLabel);
    }

    @Override
    public String toString() {
        // Components that show toString, such as a default JList cell, show only the value label.
        return mValueLabel;
    }
}
