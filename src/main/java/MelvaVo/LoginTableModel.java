/*
 * Table model holding one column of LoginRow objects, each wrapping an item from the list passed
 * to setRows. Every cell is editable, so any clicked row can open the editor.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.ServerEntry;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

public class LoginTableModel extends AbstractTableModel
{
	private List<LoginRow> rows;
	
	public LoginTableModel(List<Object> rows)
	{
		setRows(rows);
	}
	
	public void setRows(List<Object> rows)
	{
		// Wraps each item in a new LoginRow and replaces the whole list, then notifies listeners
		// that all data changed.
		this.rows = rows.stream().map((o) -> new LoginRow(o)).collect(Collectors.toList());
		fireTableDataChanged();
	}
	
	public LoginRow getRow(final int row, final int col)
	{
		// Indexes at or beyond the row count return null; a negative index reaches List.get and
		// throws.
		if (row < rows.size())
		{
			return rows.get(row);
		}
		return null;
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public String getColumnName(final int column)
	{
		return "";
	}

	@Override
	public Class<?> getColumnClass(final int column)
	{
		return LoginRow.class;
	}
	
	@Override
	public int getRowCount()
	{
		return rows.size();
	}
	
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        return true;
    }

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		return this.getRow(rowIndex, columnIndex);
	}

	/**
	 * Linear search using the item's equals; returns the first match, or -1 when absent.
	 */
	public int indexOfItem(final Object item)
	{
		int idx = 0;
		for (final LoginRow row : rows)
		{
			if (row.getItem().equals(item))
			{
				return idx;
			}
			idx++;
		}
		return -1;
	}

	public static boolean isServerEntry(final Object row)
	{
		return row instanceof ServerEntry;
	}
}
