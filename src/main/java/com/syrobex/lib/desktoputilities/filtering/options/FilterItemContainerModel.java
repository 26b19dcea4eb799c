/*
 * Model whose whole list of filter items is read and replaced at once.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import java.util.List;

public interface FilterItemContainerModel {	
	public void setAllFilters(final List<FilterListItem> data);
	
	public List<FilterListItem> getAllFilters();
}
