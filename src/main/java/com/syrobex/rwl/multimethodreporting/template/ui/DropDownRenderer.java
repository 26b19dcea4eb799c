/*
 * Renders each drop-down item as the text given by the drop-down's string renderer, and leaves
 * colors, focus and selection to DefaultListCellRenderer.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each item of the drop-down with the text its string renderer gives.
 */
class DropDownRenderer<T> extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    private final MatchEditorDropDown<T> mDropDown;

    DropDownRenderer(final MatchEditorDropDown<T> dropDown) {
        mDropDown = dropDown;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
        // A null value skips the string renderer and reaches the default renderer as null.
        final Object text = value == null ? null : mDropDown.mStringRenderer.toString((T) value);
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
