/*
 * Holds the known filters in insertion order together with the currently selected subset, and
 * notifies registered listeners synchronously after each change. Nothing is synchronized, so
 * callers keep to one thread. Replacing or renaming an item swaps it in the selection as well, but
 * only if it was selected. Loading a whole collection first clears the selection, firing
 * filtersSelected with an empty set, and only then replaces the filters and fires filtersLoaded.
 * Listeners receive the arguments passed in rather than the internal sets.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WorklistFiltersModel implements FiltersModel {

    /**
     * A linked set keeps insertion order, which getAllFilters and getEquivalentFilter scans
     * follow.
     */
    private final Set<FilterItem> mFilters = Sets.newLinkedHashSet();
    /**
     * The selection is tracked separately and is not trimmed when an item is removed from
     * mFilters.
     */
    private final Set<FilterItem> mSelectedFilters = Sets.newHashSet();
    private final List<FiltersModelListener> mListeners = new ArrayList<>();

    @Override
    public void rename(final FilterItem originalItem, final FilterItem updatedItem) {
        replaceInternal(originalItem, updatedItem);
        fireFilterRenamed(originalItem, updatedItem);
    }

    @Override
    public void setSelectedFilters(final Set<FilterItem> filters) {
        mSelectedFilters.clear();
        mSelectedFilters.addAll(filters);
        // Listeners receive the passed set, filtered through fireFiltersSelected, not the internal
        // set.
        fireFiltersSelected(filters);
    }

    @Override
    public void replaceItem(final FilterItem oldFilterItem, final FilterItem newFilterItem) {
        replaceInternal(oldFilterItem, newFilterItem);
        fireFilterReplaced(oldFilterItem, newFilterItem);
    }

    /**
     * Remove-then-add moves the new item to the end: [A, B, C] with A replaced by A2 becomes [B,
     * C, A2]; if the old item was absent, the new one is still added.
     */
    private void replaceInternal(final FilterItem oldFilterItem, final FilterItem newFilterItem) {
        mFilters.remove(oldFilterItem);
        mFilters.add(newFilterItem);
        if (mSelectedFilters.remove(oldFilterItem)) {
            mSelectedFilters.add(newFilterItem);
        }
    }

    @Override
    public boolean isFilterSelected(final FilterItem filterItem) {
        return mSelectedFilters.contains(filterItem);
    }

    @Override
    public void remove(final FilterItem filterItem) {
        // Only the full set changes here; a caller wanting the item unselected changes the
        // selection first, as WorklistFilterManager.removeFilter does.
        mFilters.remove(filterItem);
        fireFilterRemoved(filterItem);
    }

    @Override
    public Set<FilterItem> getSelectedFilters() {
        // An unmodifiable live view, so later selection changes show through it.
        return Collections.unmodifiableSet(mSelectedFilters);
    }

    @Override
    public Set<FilterItem> getAllFilters() {
        return CollectionUtilities.finalSet(mFilters);
    }

    @Override
    public void addListener(final FiltersModelListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void add(final FilterItem filterItem) {
        mFilters.add(filterItem);
        fireFilterAdded(filterItem);
    }

    @Override
    public boolean contains(final FilterItem filterItem) {
        return mFilters.contains(filterItem);
    }

    @Override
    public void addAll(final Collection<FilterItem> filters) {
        // Clearing the selection first means listeners see the empty selection before
        // filtersLoaded.
        setSelectedFilters(ImmutableSet.of());
        mFilters.clear();
        mFilters.addAll(filters);
        fireFiltersLoaded();
    }

    private void fireFiltersLoaded() {
        for (final FiltersModelListener listener : mListeners) {
            listener.filtersLoaded();
        }
    }

    private void fireFilterRenamed(final FilterItem originalItem, final FilterItem updatedItem) {
        for (final FiltersModelListener listener : mListeners) {
            listener.filterRenamed(originalItem, updatedItem);
        }
    }

    private void fireFilterReplaced(final FilterItem oldItem, final FilterItem newItem) {
        for (final FiltersModelListener listener : mListeners) {
            listener.filterReplaced(oldItem, newItem);
        }
    }

    private void fireFilterAdded(final FilterItem filterItem) {
        for (final FiltersModelListener listener : mListeners) {
            listener.filterAdded(filterItem);
        }
    }

    private void fireFilterRemoved(final FilterItem filterItem) {
        for (final FiltersModelListener listener : mListeners) {
            listener.filterRemoved(filterItem);
        }
    }

    private void fireFiltersSelected(final Set<FilterItem> selectedFilters) {
        // When every selected item has no definitions, or nothing is selected, listeners get an
        // empty set; selecting only A with empty definitions keeps A internally but reports no
        // selection.
        final Set<FilterItem> selectedFiltersCopy = emptyFilters(selectedFilters)
            ? Collections.<FilterItem>emptySet()
            : Collections.unmodifiableSet(selectedFilters);

        for (final FiltersModelListener listener : mListeners) {
            listener.filtersSelected(selectedFiltersCopy);
        }
    }

    private static boolean emptyFilters(final Set<FilterItem> selectedFilters) {
        for (final FilterItem filterItem : selectedFilters) {
            if (!filterItem.getTableFilterDefinition().getFilterDefinitions().isEmpty()) {
                return false;
            }
        }
        return true;
    }

}
