/*
 * Renders the row's attribute value in italics, or "---" when the row has no value.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

class ValueCellRenderer
	   extends BaseCellRenderer
{
	/**
	 * Derived once from the label's font.
	 */
	private final Font italicFont = getFont().deriveFont(Font.ITALIC);

	public ValueCellRenderer()
	{
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setText(((TemplateRow)value).getValue());
		// The italic font is set on every call because the same label renders every cell in the
		// column.
		setFont(this.italicFont);

		return this;
	}
}
