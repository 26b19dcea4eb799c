/*
 * Combo box that draws its items with a LocalizedComboBoxRenderer and returns the selection typed
 * as E. setSelectedItem throws IllegalArgumentException for any non-null item that is not a
 * LocalizedObject.
 */
package com.syrobex.lib.guiutilities.localization;

import com.google.common.base.Preconditions;

import javax.swing.JComboBox;

public class LocalizedComboBox<E extends LocalizedObject> extends JComboBox {

    public LocalizedComboBox(E[] items) {
        super(items);

        this.setRenderer(new LocalizedComboBoxRenderer<E>(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getSelectedItem() {
        return (E) super.getSelectedItem();
    }

    @Override
    public void setSelectedItem(Object item) {
        Preconditions.checkArgument(item == null || item instanceof LocalizedObject);
        super.setSelectedItem(item);
    }

}
