/*
 * Renders the row's template name in a centred table cell. The cell value must be a TemplateRow.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;

class NameCellRenderer
	   extends BaseCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setText(((TemplateRow)value).getName());

		return this;
	}
}
