/*
 * Draws every non-edited login table row through one shared LoginCellComponent built without
 * inputs, so only the compact form is produced.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** CellRenderer for rendering JTable rows as instances of the LoginCellComponent class. */
public class LoginCellRenderer implements TableCellRenderer
{
	private LoginCellComponent loginCell;
	
	public LoginCellRenderer(LoginTable parent)
	{
		loginCell = new LoginCellComponent(parent);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Reads the row through the table rather than using the value argument; both give the
		// model's LoginRow for that cell.
		LoginRow loginRow = (LoginRow) table.getValueAt(row, column);
		return loginCell.renderRow(loginRow, row);
	}
}
