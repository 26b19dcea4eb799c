/*
 * Table renderer that shows a dash for null cell values and otherwise renders the value the
 * default way.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class PlaceholderCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return super.getTableCellRendererComponent(table, value == null ? "-" : value, isSelected, hasFocus, row,
				column);
	}

}
