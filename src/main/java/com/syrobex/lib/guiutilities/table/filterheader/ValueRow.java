/*
 * Holds one choosable value with its label pair and a mutable selection flag; the model creates
 * one per possible value and flips the flag as the user clicks. Labels are read from the
 * ValueDescriptionLabel on each call rather than copied.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

class ValueRow<T> {
    private T mValue;
    private ValueDescriptionLabel mValueDescriptionLabel;
    private boolean mIsSelected;

    public ValueRow(T value, ValueDescriptionLabel valueDescriptionLabel, boolean selected) {
        mValue = value;
        mValueDescriptionLabel = valueDescriptionLabel;
        mIsSelected = selected;
    }
    public String getDescription() {
        return mValueDescriptionLabel.getDescriptionLabel();
    }

    public String getValueLabel() {
        return mValueDescriptionLabel.getValueLabel();
    }

    public T getValue() {
        return mValue;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; because the
        // selection flag is included, a row's hash code changes whenever it is selected or
        // deselected.
        result = prime * result + ((mIsSelected) ? 1231 : 1237);
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        result = prime * result
                + ((mValueDescriptionLabel == null) ? 0 : mValueDescriptionLabel.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ValueRow<?> other = (ValueRow<?>) obj;
        // Two rows are equal only when value, labels and selection flag all match, with two nulls
        // counting as equal.
        if (mIsSelected != other.mIsSelected) {
            return false;
        }
        if (mValue == null) {
            if (other.mValue != null) {
                return false;
            }
        } else if (!mValue.equals(other.mValue)) {
            return false;
        }
        if (mValueDescriptionLabel == null) {
            if (other.mValueDescriptionLabel != null) {
                return false;
            }
        } else if (!mValueDescriptionLabel.equals(other.mValueDescriptionLabel)) {
            return false;
        }
        return true;
    }
}
