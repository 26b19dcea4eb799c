/*
 * Shows each roster entry in a table column by its display name, and keeps the colours, font and
 * selection look that DefaultTableCellRenderer gives it. The same renderer component is returned
 * for every cell and is set up again on each call.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RosterNameCellRenderer extends DefaultTableCellRenderer
{

	@Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Call super first for colours and selection state, then replace the text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value == null)
        {
        	// A null value keeps the text super set.
        	return this;
        }

        // Non-null values must be RosterEntryWrapper.
        setText(((RosterEntryWrapper) value).getDisplayName());
        return this;

    }

}
