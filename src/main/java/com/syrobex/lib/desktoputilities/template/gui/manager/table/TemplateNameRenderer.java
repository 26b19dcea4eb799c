/*
 * Renders template names as plain text and uses the same text as the cell's tooltip.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a template's name, with the whole name as tooltip for names too long for the column.
 */
public class TemplateNameRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Set on every call because one renderer component is reused for all cells; a null value
        // clears the tooltip left by the previous cell.
        setToolTipText(value == null ? null : value.toString());
        return component;
    }
}
