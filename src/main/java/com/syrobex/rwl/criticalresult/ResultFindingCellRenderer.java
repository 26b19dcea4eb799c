/*
 * Draws JSeparator items as themselves and lets the default label draw everything else.
 */
package com.syrobex.rwl.criticalresult;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Shows the findings as text and the separators between the findings of two levels as lines.
 */
public class ResultFindingCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof JSeparator) {
            // The separator is returned as is, so selection and focus colours are never applied to
            // it.
            return (JSeparator) value;
        }
        // All other values get the default label showing their toString text.
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
