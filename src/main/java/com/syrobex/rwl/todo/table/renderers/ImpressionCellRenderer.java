/*
 * Draws a table cell holding an ImpressionState as a centred icon with the state's description as
 * tooltip. The superclass call applies the selection and focus colours first. The renderer then
 * clears the text that call derived from the value, and sets the icon and tooltip from the state.
 */
package com.syrobex.rwl.todo.table.renderers;

import com.syrobex.rwl.util.ImpressionState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an order's impression state as a centred icon with its description as tooltip, and no
 * text.
 */
public final class ImpressionCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);
        // The column must hold only ImpressionState values or null, since any other type throws
        // ClassCastException here.
        ImpressionState state = (ImpressionState) value;
        // One renderer instance paints every cell, so a null value must clear the icon and tooltip
        // left over from the previous cell.
        if (state == null) {
            setIcon(null);
            setToolTipText(null);
        } else {
            setIcon(state.getIcon());
            setToolTipText(state.getDescription());
        }
        return this;
    }
}
