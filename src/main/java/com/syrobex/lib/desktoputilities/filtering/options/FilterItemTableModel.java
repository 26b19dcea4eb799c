/*
 * Table model whose rows are read straight from the filter item model's list. It also acts as a
 * container model, replacing all rows at once and notifying the table.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.List;

public class FilterItemTableModel extends GenericTableModel<FilterItemModel, FilterListItem> implements FilterItemContainerModel {	
	public FilterItemTableModel(final FilterItemModel model, final GenericTableStructure<FilterItemModel, FilterListItem> structure) {
		super(model, structure);
	}

	@Override
	public int getRowCount() {
		// Every row lookup goes through getFilterListItems, which copies the whole list per call.
		return getModel().getFilterListItems().size();
	}
	
	@Override
	protected FilterListItem getRow(final int row) {
		return getModel().getFilterListItems().get(row);
	}
	
	@Override
	protected List<FilterListItem> getRows() {
		return getModel().getFilterListItems();
	}
	
	@Override
	public void setAllFilters(final List<FilterListItem> data) {
		getModel().setData(data);
		// Without this event the table would keep showing the old rows.
		fireTableDataChanged();
	}		

	@Override
	public List<FilterListItem> getAllFilters() {
		// Returns an immutable list, which is why the list utilities copy it before editing.
		return getRows();
	}
}
