/*
 * Draws a table's Boolean cell as a centered checkbox, greyed out when the RecipientTable is not
 * editable.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer implements TableCellRenderer {

	/**
	 * One checkbox is reused for every cell, so each call resets all its properties, including the
	 * colors in both branches below.
	 */
	private final JCheckBox checkBox = new JCheckBox();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		// Works only in a RecipientTable with a non-null Boolean value; anything else throws.
		RecipientTable recipientTable = (RecipientTable)table;
		boolean isChecked = ((Boolean) object).booleanValue();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setEnabled(recipientTable.isEditable());
		checkBox.setSelected(isChecked);
		applySelectionColors(checkBox, table, isSelected);
		return checkBox;
	}

	private void applySelectionColors(JComponent component, JTable table, boolean isSelected) {
		if (isSelected) {
			component.setForeground(table.getSelectionForeground());
			component.setBackground(table.getSelectionBackground());
		}
		else {
			component.setForeground(table.getForeground());
			component.setBackground(table.getBackground());
		}
	}

}
