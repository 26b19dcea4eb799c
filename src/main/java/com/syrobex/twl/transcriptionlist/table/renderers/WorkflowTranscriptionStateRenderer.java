/*
 * Draws a table cell as a centred icon with a tooltip, both taken from the
 * WorkflowTranscriptionState that the cell holds.
 */
package com.syrobex.twl.transcriptionlist.table.renderers;

import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class WorkflowTranscriptionStateRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The call above sets the text from the value's toString(), so the text is cleared here to
		// leave only the icon.
		setText("");
		setHorizontalAlignment(CENTER);
		
		// The cell value must be a non-null WorkflowTranscriptionState; any other value fails at
		// this cast or the next call.
		WorkflowTranscriptionState state = (WorkflowTranscriptionState) value;
		setToolTipText(state.getDescription());
		setIcon(state.getIcon());
        return this;
	}
}
