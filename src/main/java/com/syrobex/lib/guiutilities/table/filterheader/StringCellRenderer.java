/*
 * Text renderer with fixed alignment and weight that never shows a focus border.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a text cell with the given alignment, in bold when asked to.
 */
class StringCellRenderer extends DefaultTableCellRenderer {

    private final boolean mBold;

    StringCellRenderer(int horizontalAlignment, boolean bold) {
        setHorizontalAlignment(horizontalAlignment);
        mBold = bold;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // hasFocus is passed as false, so the focused cell looks like any other.
        super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        // The super call resets the font to the table's each time, so the style is applied afresh
        // and no bold carries over.
        setFont(mBold ? getFont().deriveFont(Font.BOLD) : getFont().deriveFont(Font.PLAIN));
        return this;
    }
}
