/*
 * Contract for a selectable list of filter items. It gives access to the backing model and accepts
 * selection and data listeners. It also reads or sets the selection by index, by a single item or
 * by several items.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import java.util.Collection;
import java.util.List;

import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

public interface FilterItemListContainer {
	public FilterItemContainerModel getDataModel();

	public void addListSelectionListener(ListSelectionListener listener);

	public void addListDataListener(ListDataListener listener);

	public int getNumberOfFilters();

	public void clearSelection();

	public int getSelectedIndex();

	public List<FilterListItem> getSelectedFilterItems();

	public FilterListItem getSelectedFilterItem();

	public void selectItem(FilterListItem item);

	public void selectItems(Collection<FilterListItem> items);

	public void selectIndex(int index);
}
