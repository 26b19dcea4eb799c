/*
 * Renders the cells of a patient order table's relevance column. The table must be a
 * PatientOrderTable; its view row is mapped to the model row to find the order and its id. Orders
 * that the underlying model reports as active or linked get an empty opaque label in the table's
 * cell colors, and every other order gets a check box showing the cell value.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class RelevantColumnRenderer implements TableCellRenderer {

	/**
	 * A single check box is reused for every cell, so renderCheckbox resets all of its state on
	 * each call to keep one cell's values from leaking into the next.
	 */
	private final RelevantCheckBox mCheckBox = new RelevantCheckBox();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final PatientOrderTable patientOrderTable = (PatientOrderTable) table;

		// Converting from view to model index keeps the order lookup correct when the table is
		// sorted or filtered.
		final WorklistOrder order = patientOrderTable.getModel().getRow(table.convertRowIndexToModel(row));
		final OrderId orderId = WorklistOrderUtils.extractOrderId(order);

		if (isActiveOrder(patientOrderTable, orderId) || isLinkedOrder(patientOrderTable, orderId)) {
			// A new label is made for each such cell, so it needs no reset.
			return renderIconLabel(new JLabel(), isSelected, patientOrderTable);
		}
		else {
			// The cell value must be a non-null Boolean, because it is unboxed into the check box
			// state.
			return renderCheckbox((Boolean) value, isSelected, patientOrderTable);
		}
	}

	private JComponent renderCheckbox(boolean value, boolean isSelected, PatientOrderTable patientOrderTable) {
		mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		// The check box is greyed out whenever the table is not editable.
		mCheckBox.setEnabled(patientOrderTable.isEditable());
		mCheckBox.setCellHighlighted(isSelected);
		mCheckBox.setSelected(value);
		GuiUtilities.setCellColors(mCheckBox, patientOrderTable, isSelected);
		return mCheckBox;
	}

	private JComponent renderIconLabel(JLabel iconLabel, boolean isSelected, JTable table) {

		iconLabel.setOpaque(true);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		GuiUtilities.setCellColors(iconLabel, table, isSelected);
		return iconLabel;
	}

	private boolean isActiveOrder(PatientOrderTable patientOrderTable, OrderId orderId) {
		return patientOrderTable.getModel().getModel().isActiveOrder(orderId);
	}

	private boolean isLinkedOrder(PatientOrderTable patientOrderTable, OrderId orderId) {
		return patientOrderTable.getModel().getModel().isLinkedOrder(orderId);
	}
}
