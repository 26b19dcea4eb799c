/*
 * Static helpers that edit a container model by copying its full list, changing the copy and
 * writing it back. Where a container is given, they then restore its selection so it still points
 * at the same items.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.google.common.collect.Lists;

import java.util.List;

public class FilterItemContainerModelUtils {
	public static void removeFilterListItem(final FilterItemListContainer container, 
			                                final FilterListItem item) {
		FilterItemContainerModel model = container.getDataModel();
		List<FilterListItem> selectedItems = Lists.newArrayList(container.getSelectedFilterItems());
		// The selection is captured and cleared before the model changes, then reapplied without
		// the removed item.
		container.clearSelection();

		List<FilterListItem> newFilterListItems = Lists.newArrayList(model.getAllFilters());
		// Removes only the first equal item; an absent item leaves the list unchanged.
		newFilterListItems.remove(item);
		model.setAllFilters(newFilterListItems);

		selectedItems.remove(item);
		container.selectItems(selectedItems);
	}
	
	public static void addFilterListItem(final FilterItemContainerModel model, final FilterListItem item) {
		List<FilterListItem> items = Lists.newArrayList(model.getAllFilters());
		items.add(item);
		model.setAllFilters(items);
	}
	
	public static void replaceFilterListItem(final FilterItemListContainer list, 
			                                 final FilterListItem originalItem,
			                                 final FilterListItem newItem) {
		List<FilterListItem> selectedItems = Lists.newArrayList(list.getSelectedFilterItems());
		FilterItemContainerModel model = list.getDataModel();
		List<FilterListItem> newAllItems = Lists.newArrayList(model.getAllFilters());
		// The original item must be in the model, since a missing item gives -1 here and the add
		// below throws. Example: replacing B with D in [A, B, C] gives position 1, then [A, C],
		// then [A, D, C].
		int position = newAllItems.indexOf(originalItem);
		newAllItems.remove(originalItem);
		newAllItems.add(position, newItem);
		// A replaced item that was selected stays selected through its new item.
		if (selectedItems.remove(originalItem)) {
			selectedItems.add(newItem);
		}
		// The model is updated before reselecting so the items resolve against the new list.
		model.setAllFilters(newAllItems);
		list.selectItems(selectedItems);
	}
	
}
