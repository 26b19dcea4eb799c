/*
 * Renders combo box entries through DefaultListCellRenderer after swapping each LocalizedObject
 * for its UI string; other values pass on unchanged, so a model mixing both still renders.
 */
package com.syrobex.lib.guiutilities.localization;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Shows each LocalizedObject of a combo box under its translated text.
 */
public class LocalizedComboBoxRenderer<E extends LocalizedObject> extends DefaultListCellRenderer {

    private final JComboBox mComboBox;

    public LocalizedComboBoxRenderer(JComboBox comboBox) {
        mComboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value instanceof LocalizedObject ? ((LocalizedObject) value).getUiString() : value;
        Component component = super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        // Copies the combo box's enabled state onto each cell, so entries look disabled whenever
        // the combo box is.
        component.setEnabled(mComboBox.isEnabled());
        return component;
    }
}
