/*
 * Serves as the header renderer of a single column, identified by its identifier rather than its
 * position. It draws the header exactly as the header's default renderer would. updateColumnHeader
 * finds where the column currently sits and repaints only that header cell.
 */
package com.syrobex.rwl.todo.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer of one worklist table column. It draws the header as the table header's own
 * renderer does, title and sort arrow included, and redraws it when told that the table changed.
 */
public class WorklistTableColumnHandler implements TableCellRenderer {

	private final JTable mTable;
	private final Object mColumnIdentifier;

	public WorklistTableColumnHandler(JTable table, Object columnIdentifier) {
		mTable = table;
		mColumnIdentifier = columnIdentifier;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The table argument's header is used, not mTable, so the renderer delegates for whichever
		// table calls it.
		return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

	/**
	 * Repaints the column's header cell; nothing is drawn while the column is hidden.
	 */
	public void updateColumnHeader() {
		JTableHeader header = mTable.getTableHeader();
		// The loop runs over view columns, so a column that has been removed from the column model
		// is never found and nothing is repainted.
		for (int viewColumn = 0; viewColumn < mTable.getColumnCount(); viewColumn++) {
			// The identifier must be non-null, because equals is called on it; a column whose
			// identifier appears twice is repainted twice.
			if (mColumnIdentifier.equals(mTable.getColumnModel().getColumn(viewColumn).getIdentifier())) {
				// Only that header cell's rectangle is repainted, not the whole header.
				header.repaint(header.getHeaderRect(viewColumn));
			}
		}
	}
}
