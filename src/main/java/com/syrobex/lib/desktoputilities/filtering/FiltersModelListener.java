/*
 * Callbacks for FiltersModel changes, one per kind of item or selection change. Rename and replace
 * report both the old and the new item.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

/**
 * Listener interface for {@code FiltersModel} events.
 */
public interface FiltersModelListener {

    void filterAdded(FilterItem filterItem);

    void filterRemoved(FilterItem filterItem);

    void filtersSelected(Set<FilterItem> selectedFilters);

    void filterRenamed(FilterItem originalFilter, FilterItem renamedFilter);

    void filtersLoaded();

    void filterReplaced(FilterItem originalFilter, FilterItem updatedFilter);
}
