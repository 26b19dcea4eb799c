/*
 * Table model whose rows are read from the order-linking model on every call, so the row count,
 * index lookup and full list match that model's current list and no rows are held here.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.List;

public class OrderLinkingTableModel extends
		GenericTableModel<OrderLinkingGenericModel, OrderLinkingRow> {
	private final OrderLinkingGenericModel mGenericModel;

	public OrderLinkingTableModel(OrderLinkingGenericModel model, GenericTableStructure<OrderLinkingGenericModel, OrderLinkingRow> structure) {
		super(model, structure);
		mGenericModel = model;
	}

	@Override
	public int getRowCount() {
		return mGenericModel.getRows().size();
	}

	@Override
	protected OrderLinkingRow getRow(int rowIndex) {
		// rowIndex must lie between 0 and getRowCount() - 1.
		return mGenericModel.getRows().get(rowIndex);
	}

	@Override
	protected List<OrderLinkingRow> getRows() {
		return mGenericModel.getRows();
	}
}
