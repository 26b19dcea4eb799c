/*
 * Renders Date cells as text through the formatter, in the long or short form chosen at
 * construction.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Preferences.DateStringFormatter;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;

public class DateTableCellRenderer extends PlaceholderCellRenderer {
	private final boolean longDate;
	private final DateStringFormatter formatter;

	public DateTableCellRenderer(DateStringFormatter formatter, boolean longDate) {
		this.longDate = longDate;
		this.formatter = formatter;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Date date = (Date)value;
		// A null date becomes an empty string rather than null, so the parent shows a blank cell
		// instead of a dash; a non-Date value fails the cast.
		return super.getTableCellRendererComponent(table, date != null ? longDate ? formatter.formatLongDate(date) : formatter.formatShortDate(date) : "", isSelected, hasFocus, row, column);
	}

}
