/*
 * Table cell renderer that shows an 18x18 check icon when the row's TemplateRow is the default,
 * and no icon otherwise.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class CheckIconRenderer
extends BaseCellRenderer
{
	static final ImageIcon checkIcon = Icons.getScaledIcon("ok.png", 18,18);

	@Override
	public Component getTableCellRendererComponent(final JTable table,
										final Object value,
										final boolean isSelected,
										final boolean hasFocus,
										final int row,
										final int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The cell value must be a TemplateRow; any other type throws ClassCastException.
		final TemplateRow templateRow = (TemplateRow) value;
		setIcon(templateRow.isDefault() ? checkIcon : null);
		return this;
	}
}
