/*
 * Renders a Boolean table cell as a centred check box whose foreground and background follow the
 * table's selection colours.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ActiveCheckBoxRenderer implements TableCellRenderer {

    /**
     * A single check box is reused for every cell, and each call resets its value, alignment and
     * colours, so nothing carries over from the previous cell.
     */
    private final JCheckBox mActiveCheckBox = new JCheckBox();

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // The value must be a non-null Boolean: null throws NullPointerException when unboxed, and
        // any other type throws ClassCastException.
        mActiveCheckBox.setSelected((Boolean) value);
        mActiveCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        setColors(mActiveCheckBox, isSelected, table);

        return mActiveCheckBox;
    }

    private void setColors(JCheckBox checkbox, boolean isSelected, JTable table) {
        if (isSelected) {
            checkbox.setForeground(table.getSelectionForeground());
            checkbox.setBackground(table.getSelectionBackground());
        } else {
            checkbox.setForeground(table.getForeground());
            checkbox.setBackground(table.getBackground());
        }
    }

}
