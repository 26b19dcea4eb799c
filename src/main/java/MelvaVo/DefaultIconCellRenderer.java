/*
 * Shows a check icon in a cell when its row is the default template, and no icon otherwise.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class DefaultIconCellRenderer
	   extends BaseCellRenderer
{
	/**
	 * Loaded and scaled to 18 by 18 pixels once, then shared by every instance.
	 */
	static final ImageIcon okIcon = Icons.getScaledIcon("ok.png", 18, 18);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// The cell value must be a TemplateRow. The icon has to be cleared here because the same
		// label is reused for every cell.
		setIcon(((TemplateRow)value).isDefault() ? okIcon : null);

		return this;
	}
}
