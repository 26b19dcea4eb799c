package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;

import java.util.Collection;
import java.util.Set;

/**
 * A model of a set of filters.  Provides access to the selected filters.  No methods will provide null filters as
 * their arguments answers, rather they will be left empty.  No null values will be placed into collections that this
 * model uses.
 */
public interface FilterManager {

    /**
     * Adds the filter.
     *
     * @return the task future for the addition.
     */
    TaskFuture<FilterItem> addFilter(FilterItem filterItemToAdd);

    /**
     * DesktopFilterController.applyFilter only calls this; it relies on listeners being told
     * through filtersSelected to rerun the filter.
     */
    void selectFilters(Set<FilterItem> filtersToSelect);

    /**
     * DesktopFilterController registers its own listener here in its constructor.
     */
    void addFilterManagerListener(FiltersModelListener filtersModelListener);

    /**
     * Removes the filter.
     *
     * @return the task future for the removal.
     */
    TaskFuture<FilterItem> removeFilter(FilterItem filterToRemove);

    /**
     * Shares the filter.
     * 
     * @return the task future for the sharing.
     */
    TaskFuture<FilterItem> shareFilter(FilterItem filterToShare);

    /**
     * Unshares the filter, keeps a local copy.
     * 
     * @return the task future for the unsharing.
     */
    TaskFuture<FilterItem> unshareFilter(FilterItem filterToUnshare);

    /**
     * Loads the selected filters.
     */
    TaskFuture<Set<FilterItem>> loadSelected();

    /**
     * Get all the filters that have been selected by the user.
     * @return all the filters that have been selected.  Returns an empty set if none are selected.
     */
    Set<FilterItem> getSelectedFilters();

    /**
     * @return all the filters in the model.  Returns an empty set if none exist.
     */
    Set<FilterItem> getAllFilters();

    /**
     * @param filterToCompare must not be null
     * @return true if the filter is contained in the model
     */
    boolean filterExists(FilterItem filterToCompare);

    /**
     * Retrieve the equivalent filter in the set according to {@link FilterItem#equivalent(FilterItem)} to the
     * given filterDefinition.
     * 
     * @return the equivalent filter in the set or null
     */
    FilterItem getEquivalentFilter(Set<? extends FilterDefinition> filterDefinitions);

    /**
     * Loads the filters.
     */
    TaskFuture<Collection<FilterItem>> loadFilters();

    /**
     * Renames the filter.
     * 
     * @return the task future for the renaming.
     */
    TaskFuture<FilterRepositoryTasks.FilterUpdate> renameFilter(FilterItem filterItem, String newName);
}
