/*
 * Contract for a collection of filter items and the subset currently selected. It covers adding,
 * removing, replacing and renaming items, with FiltersModelListener instances registered to hear
 * about those changes.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Collection;
import java.util.Set;

public interface FiltersModel {

    void addListener(FiltersModelListener filtersModelListener);

    Set<FilterItem> getAllFilters();

    Set<FilterItem> getSelectedFilters();

    void add(FilterItem filterItem);

    void addAll(Collection<FilterItem> filterItems);

    void replaceItem(FilterItem originalFilter, FilterItem updatedFilter);

    void remove(FilterItem filterItem);

    boolean contains(FilterItem filterItem);

    boolean isFilterSelected(FilterItem filterItem);

    void setSelectedFilters(Set<FilterItem> selectedFilters);

    void rename(FilterItem originalFilter, FilterItem renamedFilter);

}
