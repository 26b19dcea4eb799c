package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

/**
 * Default non functioning implementation of the FiltersModelListener interface. Provided as a convenience to the clients not
 * that concerned with all listener events.
 */
public class FiltersModelListenerAdapter implements FiltersModelListener {

    /**
     * Every method body here is intentionally empty, so any event a subclass does not override is
     * ignored. Adding a method to the listener interface requires an empty override here as well.
     */
    @Override
    public void filterAdded(FilterItem filterItem) {
    }

    @Override
    public void filterRemoved(FilterItem filterItem) {
    }

    @Override
    public void filterRenamed(FilterItem originalFilter, FilterItem renamedFilter) {
    }

    @Override
    public void filtersSelected(Set<FilterItem> selectedFilters) {
    }

    @Override
    public void filtersLoaded() {
    }

    @Override
    public void filterReplaced(FilterItem originalFilter, FilterItem updatedFilter) {
    }

}
