/*
 * Swing table model that reads its rows live from a ToSignWorklistModel. A listener added in the
 * constructor fires a full data-changed event each time that model replaces its items.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class ToSignTableModel extends GenericTableModel<ToSignWorklistModel, SigningItem> {
	public ToSignTableModel(ToSignWorklistModel tableModel, ToSignTableStructure tableStructure) {
		super(tableModel, tableStructure);
		tableModel.addModelListener(new ToSignWorklistModel.ToSignWorklistModelListener() {
			@Override
			public void modelChanged() {
				fireTableDataChanged();
			}
		});
	}

	@Override
	public SigningItem getRow(int rowIndex) {
		// getItems builds a new list on every call, so each single-row lookup copies the whole
		// item list.
		return getModel().getItems().get(rowIndex);
	}

	@Override
	protected List<SigningItem> getRows() {
		return getModel().getItems();
	}

	@Override
	public int getRowCount() {
		return getModel().getItems().size();
	}
}
