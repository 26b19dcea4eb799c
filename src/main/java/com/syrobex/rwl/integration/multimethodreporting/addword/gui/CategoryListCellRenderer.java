/*
 * List renderer that replaces a Category with its label and then delegates to the default
 * renderer; every other value is shown as it is.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import com.syrobex.rwl.integration.multimethodreporting.addword.Category;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a category by its user interface label.
 */
class CategoryListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Values that are not a Category, null included, pass through unchanged, so the default
        // renderer shows them as usual.
        Object shown = value instanceof Category ? ((Category) value).getLabel() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
