/*
 * Table cell renderer for the bookmark table. A Boolean in the autoLoginColumn is drawn as a
 * centered 16x16 lock icon when true and left blank when false. Every other value is drawn as
 * left-aligned text, in the table's normal or selection colors.
 */
package com.syrobex.viewer.launcher;

import MelvaVo.Icons;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class LockCellRenderer extends DefaultTableCellRenderer
{
	private static final ImageIcon lockIcon = Icons.getScaledIcon("lock24.png", 16, 16);

	@Override public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Swing reuses this one component for every cell, so colors, border, icon and alignment
		// are set on each call; otherwise a lock icon from one cell would carry into the next.
		if (isSelected)
		{
			this.setForeground(table.getSelectionForeground());
			this.setBackground(table.getSelectionBackground());
		}
		else
		{
			this.setForeground(table.getForeground());
			this.setBackground(table.getBackground());
		}
		// Always the no-focus border, so the focused cell is never outlined.
		this.setBorder(noFocusBorder);

		if (column == BookmarkTableModel.autoLoginColumn && value instanceof Boolean)
			renderCheckbox((Boolean) value, lockIcon);
		else
			renderValue(value);

		return this;
	}

	private void renderValue(Object value)
	{
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setIcon(null);
		this.setValue(value);
	}

	private void renderCheckbox(Boolean selected, ImageIcon icon)
	{
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setValue(null);
		if (selected)
			this.setIcon(icon);
		else
			this.setIcon(null);
	}
}
