/*
 * Holds the filter items shown in the filter-item table.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.Collection;
import java.util.List;

public class FilterItemModel implements GenericModel {
	/**
	 * Until setData is called this is the caller's own collection, so outside changes to it show
	 * through.
	 */
	private Collection<FilterListItem> mFilterListItems;

	public FilterItemModel(final Collection<FilterListItem> preferenceFilterItems) {
		mFilterListItems = preferenceFilterItems;
	}
	
	public List<FilterListItem> getFilterListItems() {
		// Each call makes a fresh immutable copy; Guava rejects null elements here.
		return ImmutableList.copyOf(mFilterListItems);
	}
	
	public void setData(final List<FilterListItem> filterListItems) {
		// Copies the list, so later changes to the argument do not reach the model.
		mFilterListItems = Lists.newArrayList(filterListItems);
	}
}
