/*
 * No-op FilterRepository behind FilterRepository.NULL_REPOSITORY. Every write is discarded, and
 * every read returns an empty Guava immutable collection. A caller that tries to add to a returned
 * collection gets an UnsupportedOperationException.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Package-private and final, so code outside the package reaches it only through NULL_REPOSITORY.
 */
final class NullFilterRepository implements FilterRepository
{
    /**
     * Nothing is stored, so there is nothing to replace and no exception is thrown.
     */
    @Override
    public void updateFilterItem(final FilterItem originalFilterItem, final FilterItem newFilterItem)
        throws FilterPersistenceException {
        // Nothing to do here.
    }

    @Override
    public void saveVisibleFilters(final List<FilterItem> filterItems) {
        // Nothing to do here.
    }

    @Override
    public void saveSelectedFilters(final Set<FilterItem> filterItems) {
        // Nothing to do here.
    }

    @Override
    public void saveLockedFilters(final Set<FilterItem> filterItems) {
        // Nothing to do here.
    }

    @Override
    public List<FilterItem> retrieveVisibleFilters() {
        // There are no filters, so none are visible.
        return ImmutableList.of();
    }

    @Override
    public Set<FilterItem> retrieveSelectedFilters() {
        return ImmutableSet.of();
    }

    @Override
    public Set<FilterItem> retrieveLockedFilters() {
        return ImmutableSet.of();
    }

    @Override
    public void removeFilterItem(final FilterItem filterItem) throws FilterPersistenceException {
        // Nothing to do here.
    }

    @Override
    public Collection<FilterItem> loadFilters() {
        // Both loadFilters and getAllFilters return an empty set, though the declared type is
        // Collection.
        return ImmutableSet.of();
    }

    @Override
    public Collection<FilterItem> getAllFilters() throws FilterPersistenceException {
        // Never throws, even though the signature allows FilterPersistenceException.
        return ImmutableSet.of();
    }

    @Override
    public void addFilterItem(final FilterItem filterItem) throws FilterPersistenceException {
        // Nothing to do here.
    }

    @Override
    public FilterItem promoteToPublic(final FilterItem filterItem) throws FilterPersistenceException {
        // Returns null instead of a promoted item, so callers that use the result must handle
        // null.
        return null;
    }

    @Override
    public FilterItem demoteToPrivate(final FilterItem filterItem) throws FilterPersistenceException {
        // Returns null instead of a demoted item, matching promoteToPublic.
        return null;
    }
}
