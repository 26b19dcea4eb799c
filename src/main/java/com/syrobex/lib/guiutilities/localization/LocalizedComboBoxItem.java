/*
 * Pairs a stored value with its shown text; toString returns the shown text, so a combo box using
 * its default renderer shows the translation too.
 */
package com.syrobex.lib.guiutilities.localization;

/**
 * A combo box entry: a stored value shown under its translated text.
 */
public class LocalizedComboBoxItem implements LocalizedObject {

    private final String mValue;
    private final String mUiString;

    public LocalizedComboBoxItem(String value, String uiString) {
        mValue = value;
        mUiString = uiString;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String getUiString() {
        return mUiString;
    }

    /**
     * The item whose value equals the given one, or the default item when none has it.
     */
    public static LocalizedComboBoxItem getItemFromValue(LocalizedComboBoxItem[] items, String value,
            LocalizedComboBoxItem defaultItem) {
        // Scans in array order and returns the first match, so with duplicate values the earlier
        // item wins; a null value or an empty array yields defaultItem.
        for (LocalizedComboBoxItem item : items) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return defaultItem;
    }

    @Override
    public String toString() {
        return mUiString;
    }
}
