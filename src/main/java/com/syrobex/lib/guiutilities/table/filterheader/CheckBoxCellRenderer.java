/*
 * Renderer that stamps every Boolean cell with one reused button, centered in the cell.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a check box; one box is shared by every cell.
 */
class CheckBoxCellRenderer implements TableCellRenderer {

    private final AbstractButton mButton;

    CheckBoxCellRenderer() {
        this(new JCheckBox());
    }

    CheckBoxCellRenderer(AbstractButton button) {
        mButton = button;
        mButton.setHorizontalAlignment(SwingConstants.CENTER);
        // No painted border, so the box sits in the cell like plain content.
        mButton.setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Null or any non-Boolean value shows unchecked.
        mButton.setSelected(Boolean.TRUE.equals(value));
        // Colors are set on every call because the one button is reused; otherwise a selected
        // cell's colors would carry over to the next cell.
        mButton.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        mButton.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return mButton;
    }
}
