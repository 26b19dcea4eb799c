/*
 * Storage contract for filter items. It covers loading and listing items, adding, removing and
 * replacing them, and switching an item between public and private. It also saves and restores
 * which filters are selected, visible and locked. NULL_REPOSITORY supplies a shared instance that
 * stores nothing.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface FilterRepository
{
    FilterRepository NULL_REPOSITORY = new NullFilterRepository();

    /**
     * Unlike getAllFilters, declares no checked FilterPersistenceException.
     */
    public Collection<FilterItem> loadFilters();

    public Collection<FilterItem> getAllFilters() throws FilterPersistenceException;

    public void addFilterItem(FilterItem filterItem) throws FilterPersistenceException;

    public void removeFilterItem(FilterItem filterItem) throws FilterPersistenceException;

    public void updateFilterItem(FilterItem originalFilterItem, FilterItem newFilterItem) throws FilterPersistenceException;

    public FilterItem promoteToPublic(FilterItem filterItem) throws FilterPersistenceException;

    public FilterItem demoteToPrivate(FilterItem filterItem) throws FilterPersistenceException;

    public Set<FilterItem> retrieveSelectedFilters();

    public void saveSelectedFilters(Set<FilterItem> filterItems);

    /**
     * Visible filters form a List, unlike the selected and locked Sets, so their order is kept.
     */
    public List<FilterItem> retrieveVisibleFilters();

    public void saveVisibleFilters(List<FilterItem> filterItems);

    public Set<FilterItem> retrieveLockedFilters();

    public void saveLockedFilters(Set<FilterItem> filterItems);
}
