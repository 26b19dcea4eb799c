/*
 * Fixes the item type of LocalizedComboBox to LocalizedComboBoxItem.
 */
package com.syrobex.lib.guiutilities.localization;

public class DefaultLocalizedComboBox extends LocalizedComboBox<LocalizedComboBoxItem> {

    public DefaultLocalizedComboBox(LocalizedComboBoxItem[] first) {
        super(first);
    }

}
