/*
 * Table model over a list of ServerEntry rows with three read-only columns: a Boolean selection
 * flag, the display name and the URL text. The list is kept as given, not copied, so removing,
 * swapping or adding rows here changes the caller's list and fires the matching table events.
 */
package com.syrobex.viewer.launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class is the data model for the table of bookmarked servers.
 *
 */
class BookmarkTableModel extends AbstractTableModel
{
	public static final int columnCount = 3;
	public static final int autoLoginColumn = 0;
	public static final int nameColumn = 1;
	public static final int urlColumn = 2;

	private final List<ServerEntry> bookmarks;

	public BookmarkTableModel(List<ServerEntry> bookmarks)
	{
		super();
		this.bookmarks = bookmarks;
	}

	@Override public int getColumnCount()
	{
		return columnCount;
	}

	@Override public int getRowCount()
	{
		return bookmarks.size();
	}

	@Override public Object getValueAt(int rowIndex, int columnIndex)
	{
		ServerEntry row = bookmarks.get(rowIndex);
		switch (columnIndex)
		{
			case autoLoginColumn:
				return new Boolean(row.isSelected());
			case nameColumn:
				return row.getDisplayName();
			case urlColumn:
				return row.getUrl().toString();
			default:
				// Unknown column indexes produce this text rather than an exception.
				return "Error, invalid column!";
		}
	}

	@Override public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public ServerEntry getBookmark(int row)
	{
		return bookmarks.get(row);
	}
	
	public List<ServerEntry> getBookmarks()
	{
		return new ArrayList<ServerEntry>(bookmarks);
	}
	
	public void removeRows(int[] rows)
	{
		// Sorts the caller's array in place, then removes from the highest index down so earlier
		// removals don't shift later ones. For example, rows {3, 1} removes index 3, then index 1.
		Arrays.sort(rows);
		for (int i = rows.length - 1; i >= 0; --i)
			bookmarks.remove(rows[i]);
		fireTableDataChanged();
	}
	
	public void swapRows(int row1, int row2)
	{
		ServerEntry tmp = bookmarks.get(row1);
		bookmarks.set(row1, bookmarks.get(row2));
		bookmarks.set(row2, tmp);
		// Notifies a range covering every row, not just the two swapped.
		fireTableRowsUpdated(0, getRowCount());
	}
	
	public void addBookmark(ServerEntry entry)
	{
		bookmarks.add(entry);
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}
		
	public ServerEntry getBookmarkAt(int row)
	{
		return bookmarks.get(row);
	}
	
	public void rowUpdated(int row)
	{
		fireTableRowsUpdated(row, row);
	}
}
