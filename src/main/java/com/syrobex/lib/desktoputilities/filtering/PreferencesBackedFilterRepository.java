/*
 * Keeps table filters in a preference-item store and records which of them are visible, selected
 * and locked. Filters come in private and public scopes held by a PreferenceItemRepository, plus
 * system filters passed in at construction that are never persisted. An inner cache maps each
 * filter both to its stored item and to a string id. loadFilters or getAllFilters rebuild that
 * cache, and the retrieve, save and remove methods resolve filters and ids through it, so one of
 * the two must run first. The three metadata lists are stored as id strings on a preference node,
 * and promoting, demoting or removing a filter rewrites those ids.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemComparator;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferencesBackedFilterRepository implements FilterRepository {

    public static final String FILTER_SUBPATH = "Filters";

    /**
     * Preference node holding the three metadata id lists, stored under the keys "Recent Filters",
     * "Selected Filters" and "Locked Filters".
     */
    private final PreferenceNodeInterface mFiltersPreferenceNode;
    private final PreferenceItemRepository<FilterItem> mFilterItemRepository;
    /**
     * Package-visible so tests can inspect the cache. Every path that reads or writes ids, filters
     * or stored items goes through it.
     */
    final FilterRepositoryCache mFilterCache;
    /**
     * System filters keyed by their fixed ids. They are re-added to the cache on every refresh,
     * before any persisted item.
     */
    private final Map<String, FilterItem> mSystemFiltersById;

    /**
     * Lets a test inject its own cache. Production code reaches this constructor only through the
     * private overload below, which supplies a fresh empty cache.
     */
    @VisibleForTesting
    PreferencesBackedFilterRepository(PreferenceNodeInterface filtersPreferenceNode,
                                      PreferenceItemRepository<FilterItem> filterItemRepository,
                                      FilterRepositoryCache filterCache,
                                      Map<String, FilterItem> systemFiltersById) {
        mFiltersPreferenceNode = filtersPreferenceNode;
        mFilterItemRepository = filterItemRepository;
        mFilterCache = filterCache;
        mSystemFiltersById = systemFiltersById;
    }

    private PreferencesBackedFilterRepository(PreferenceNodeInterface filtersPreferenceNode,
                                              PreferenceItemRepository<FilterItem> filterItemRepository,
                                              Map<String, FilterItem> systemFiltersById) {
        this(filtersPreferenceNode, filterItemRepository, new FilterRepositoryCache(), systemFiltersById);
    }

    @Override
    public Collection<FilterItem> loadFilters() {
        // Rebuilds the cache using the repository's cached public items. Unlike getAllFilters,
        // this path declares no checked exception.
        return refreshCache(mFilterItemRepository.getCachedPublicItems());
    }

    @Override
    public Collection<FilterItem> getAllFilters()
        throws FilterPersistenceException {
        try {
            // Rebuilds the cache using public items fetched through getPublicItems. Communication
            // failures are rethrown as FilterPersistenceException by the converter.
            return refreshCache(mFilterItemRepository.getPublicItems());
        } catch (PreferenceItemRepositoryCommunicationException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    /**
     * Rebuilds the cache from scratch in a fixed order: system filters, then private items, then
     * public items. Because system filters go in first, a stored item whose filter is already
     * cached under another id is rejected as a duplicate and skipped with a warning. The result is
     * the cache's live set of filters, so a later refresh changes what the caller holds.
     */
    private Collection<FilterItem> refreshCache(Collection<PersistentPreferenceItem<FilterItem>> allPublicItems) {
        mFilterCache.clear();
        mFilterCache.addFilters(mSystemFiltersById);

        Collection<PersistentPreferenceItem<FilterItem>> allPrivateItems = mFilterItemRepository.getPrivateItems();
        extractAndCacheFilterItems(allPrivateItems);
        extractAndCacheFilterItems(allPublicItems);

        return mFilterCache.getFilters();
    }

    @Override
    public List<FilterItem> retrieveVisibleFilters() {
        // The visible list keeps its stored order, while the selected and locked views below are
        // sets. Ids with no cached filter are dropped, so the cache must be loaded first.
        return ImmutableList.copyOf(retrieveItems("Recent Filters"));
    }

    @Override
    public Set<FilterItem> retrieveSelectedFilters() {
        return ImmutableSet.copyOf(retrieveItems("Selected Filters"));
    }

    @Override
    public Set<FilterItem> retrieveLockedFilters() {
        return ImmutableSet.copyOf(retrieveItems("Locked Filters"));
    }

    @Override
    public void saveSelectedFilters(Set<FilterItem> selectedFilters) {
        // Skips the preference write when nothing changed. The comparison uses set equality, so
        // order is ignored.
        if (selectedFilters.equals(retrieveSelectedFilters())) {
            return;
        }
        saveFilterIds("Selected Filters", selectedFilters);
    }

    @Override
    public void saveVisibleFilters(List<FilterItem> recentFilters) {
        // This is a list comparison, so reordering the same filters still triggers a write.
        if (recentFilters.equals(retrieveVisibleFilters())) {
            return;
        }
        saveFilterIds("Recent Filters", recentFilters);
    }

    @Override
    public void saveLockedFilters(Set<FilterItem> lockedFilters) {
        if (lockedFilters.equals(retrieveLockedFilters())) {
            return;
        }
        saveFilterIds("Locked Filters", lockedFilters);
    }

    @Override
    public void addFilterItem(FilterItem filterItem)
        throws FilterPersistenceException {

        // System filters live only in the cache and are never written. Passing one throws
        // IllegalArgumentException before any storage call.
        Preconditions.checkArgument(!filterItem.getTableFilterDefinition().isSystemFilter(),
                "System filters are not meant to be persisted.");

        FilterItem.FilterScope scope = filterItem.getScope();
        // Dispatches on the scope's name string. Any scope other than "PRIVATE" or "PUBLIC" is
        // rejected.
        switch (scope.getName()) {
        case "PRIVATE":
            addPrivateFilterItem(filterItem);
            break;
        case "PUBLIC":
            addPublicFilterItem(filterItem);
            break;
        default:
            throw new IllegalArgumentException("Unknown filter scope: " + scope);
        }
    }

    @Override
    public void removeFilterItem(FilterItem filterItem)
        throws FilterPersistenceException {
        // The id must be read before deletion, because deleting also drops the filter from the
        // cache's id map and a later lookup would return null.
        String id = mFilterCache.getId(filterItem);
        doRemoveFilterItem(filterItem);
        // Strips the removed id from each metadata list. A list is rewritten only if it actually
        // contained the id.
        updateFilterItemMetaDataForRemove(id, "Locked Filters");
        updateFilterItemMetaDataForRemove(id, "Recent Filters");
        updateFilterItemMetaDataForRemove(id, "Selected Filters");
    }

    @Override
    public void updateFilterItem(FilterItem originalFilterItem, FilterItem newFilterItem)
        throws FilterPersistenceException {
        // All validation and persistence happen in doUpdateFilterItem. Unlike promote, demote and
        // remove, an update leaves the metadata id lists untouched.
        doUpdateFilterItem(originalFilterItem, newFilterItem);
    }

    @Override
    public FilterItem promoteToPublic(FilterItem privateItem)
        throws FilterPersistenceException {

        try {
            // This check sits inside the try but throws IllegalArgumentException, which the catch
            // does not handle, so it reaches the caller unchanged.
            Preconditions.checkArgument(privateItem.getScope().equals(FilterItem.FilterScope.PRIVATE));

            // Also refreshes the cache, so the lookup below only succeeds if privateItem equals a
            // filter just read back from storage. Otherwise checkNotNull throws.
            Collection<FilterItem> allFilters = getAllFilters();
            // Rejects the move if the public scope already holds an equivalent filter or one with
            // the same name.
            validateNoEquivalentFilterExists(allFilters, privateItem, FilterItem.FilterScope.PUBLIC);
            validateNoFilterWithSameNameExists(allFilters, privateItem, FilterItem.FilterScope.PUBLIC);

            PersistentPreferenceItem<FilterItem> privatePreferenceItem =
                Preconditions.checkNotNull(mFilterCache.getPreferenceItem(privateItem));
            FilterItem publicFilter =
                new FilterItem(privateItem.getTableFilterDefinition(), FilterItem.FilterScope.PUBLIC);
            // Builds a stored item carrying the public copy of the filter, derived from the
            // private item.
            PersistentPreferenceItem<FilterItem> publicPreferenceItem = privatePreferenceItem.setContent(publicFilter);

            PersistentPreferenceItem<FilterItem> newFilterItem =
                mFilterItemRepository.promoteToPublic(publicPreferenceItem);
            updateAllFilterItemMetaDataForReplace(privatePreferenceItem, newFilterItem);

            mFilterCache.replace(privatePreferenceItem, newFilterItem);
            // Returns the locally built public filter rather than the content of the stored item.
            return publicFilter;
        } catch (
            PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException |
                PersistentPreferenceItemConflictException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    @Override
    public FilterItem demoteToPrivate(FilterItem publicItem)
        throws FilterPersistenceException {
        try {
            // Mirror of promoteToPublic: the input must be public and the target scope is private.
            // This path swaps the cache before rewriting the metadata, and neither step reads the
            // other's result.
            Preconditions.checkArgument(publicItem.getScope().equals(FilterItem.FilterScope.PUBLIC));

            Collection<FilterItem> allFilters = getAllFilters();
            validateNoEquivalentFilterExists(allFilters, publicItem, FilterItem.FilterScope.PRIVATE);
            validateNoFilterWithSameNameExists(allFilters, publicItem, FilterItem.FilterScope.PRIVATE);

            PersistentPreferenceItem<FilterItem> publicPreferenceItem =
                Preconditions.checkNotNull(mFilterCache.getPreferenceItem(publicItem));
            FilterItem privateFilter =
                new FilterItem(publicItem.getTableFilterDefinition(), FilterItem.FilterScope.PRIVATE);
            PersistentPreferenceItem<FilterItem> privatePreferenceItem =
                publicPreferenceItem.setContent(privateFilter);

            PersistentPreferenceItem<FilterItem> newFilterItem =
                mFilterItemRepository.demoteToPrivate(privatePreferenceItem);
            mFilterCache.replace(publicPreferenceItem, newFilterItem);
            updateAllFilterItemMetaDataForReplace(publicPreferenceItem, newFilterItem);

            return privateFilter;
        } catch (PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException |
            PersistentPreferenceItemConflictException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    /**
     * Rewrites the old id to the new one in all three metadata lists, so a moved filter stays
     * selected, locked or visible at the same position.
     */
    private void updateAllFilterItemMetaDataForReplace(PersistentPreferenceItem<FilterItem> oldPersistedFilterItem,
                                                       PersistentPreferenceItem<FilterItem> newPersistedFilterItem) {
        List<String> preferenceKeys = Lists.newArrayList("Selected Filters",
                                                         "Locked Filters",
                                                         "Recent Filters");
        for (String preferenceKey : preferenceKeys) {
            updateFilterItemMetaDataForReplace(oldPersistedFilterItem, newPersistedFilterItem, preferenceKey);
        }
    }

    /**
     * Replaces the id in place to keep list order. Example: ids ["a","b","c"], old id "b", new id
     * "x" gives index 1; removal leaves ["a","c"] and insertion at 1 gives ["a","x","c"]. If the
     * old id is absent, nothing is written.
     */
    private void updateFilterItemMetaDataForReplace(PersistentPreferenceItem<FilterItem> oldPersistedFilterItem,
                                                    PersistentPreferenceItem<FilterItem> newPersistedFilterItem,
                                                    String preferenceKey) {
        List<String> filterIds = Lists.newArrayList(getMetaDataIds(preferenceKey));
        String filterId = oldPersistedFilterItem.getId().getId();
        int index = filterIds.indexOf(filterId);
        if (index == -1) {
            return;
        }

        // remove(Object) drops the first "b", which is the occurrence found by indexOf, so the new
        // id lands exactly where the old one was.
        filterIds.remove(filterId);
        filterIds.add(index, newPersistedFilterItem.getId().getId());
        saveFilterMetaData(preferenceKey, filterIds);
    }

    /**
     * Works on a mutable copy, because the stored list may not support removal. The node is
     * written only when the id was present.
     */
    private void updateFilterItemMetaDataForRemove(String filterId, String preferenceKey) {
        List<String> filterIds = Lists.newArrayList(getMetaDataIds(preferenceKey));
        if (filterIds.remove(filterId)) {
            saveFilterMetaData(preferenceKey, filterIds);
        }
    }

    private void addPublicFilterItem(FilterItem filterItem)
        throws FilterPersistenceException {

        try {
            PersistentPreferenceItem<FilterItem> persistentPreferenceItem =
                mFilterItemRepository.newPublicItem(filterItem);
            // A null result from the repository leaves the cache untouched, and no error is
            // raised.
            if (persistentPreferenceItem != null) {
                mFilterCache.addPreferenceItem(persistentPreferenceItem);
            }
        } catch (PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException |
            IllegalStateException | PersistentPreferenceItemConflictException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    private void deletePublicItem(FilterItem filterItem)
        throws FilterPersistenceException {

        try {
            // Throws NullPointerException if the filter is not in the cache. In that case nothing
            // is deleted from storage.
            PersistentPreferenceItem<FilterItem> preferenceItem = getPreferenceItem(filterItem);
            mFilterItemRepository.deletePublicItem(preferenceItem);
            // Removes the filter from both cache maps only after the storage delete succeeded. A
            // converted exception leaves the cache as it was.
            mFilterCache.removeFilter(filterItem);
        } catch (PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    private void addPrivateFilterItem(FilterItem filterItem)
        throws FilterPersistenceException {

        try {
            PersistentPreferenceItem<FilterItem> persistentPreferenceItem =
                mFilterItemRepository.newPrivateItem(filterItem);
            if (persistentPreferenceItem != null) {
                mFilterCache.addPreferenceItem(persistentPreferenceItem);
            }
        } catch (PersistentPreferenceItemConflictException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    /**
     * The private delete declares no checked exceptions, so any failure propagates unconverted.
     */
    private void deletePrivateItem(FilterItem filterItem) {
        PersistentPreferenceItem<FilterItem> preferenceItem = getPreferenceItem(filterItem);
        mFilterItemRepository.deletePrivateItem(preferenceItem);
        mFilterCache.removeFilter(filterItem);
    }

    private void saveFilterIds(String preferenceKey, Collection<FilterItem> filterItems) {
        // Filters unknown to the cache map to a null id instead of throwing. The metadata
        // therefore holds only ids the cache knows.
        saveFilterMetaData(preferenceKey, mFilterCache.getIds(filterItems));
    }

    private void saveFilterMetaData(String preferenceKey, List<String> filterIds) {
        PreferenceNodeUtilities.setStringList(mFiltersPreferenceNode, preferenceKey, filterIds);
    }

    /**
     * Caches each stored item and collects its filter. A duplicate only logs a warning and is
     * skipped, so one bad item does not stop the rest from loading.
     */
    private Collection<FilterItem> extractAndCacheFilterItems(Collection<PersistentPreferenceItem<FilterItem>> publicPreferenceItems) {

        List<FilterItem> filterItems = new ArrayList<>();
        for (PersistentPreferenceItem<FilterItem> persistedItem : publicPreferenceItems) {
            try {
                mFilterCache.addPreferenceItem(persistedItem);
                filterItems.add(persistedItem.getContent());
            } catch (FilterPersistenceException e) {
                DebugUtilities.printWarning(e.getMessage());
            }
        }
        return filterItems;
    }

    private PersistentPreferenceItem<FilterItem> getPreferenceItem(FilterItem selectedFilterItem) {
        Preconditions.checkNotNull(selectedFilterItem);
        // Fails fast with NullPointerException when the filter has no stored item. This is always
        // the case for system filters, since they enter only the id map.
        return Preconditions.checkNotNull(mFilterCache.getPreferenceItem(selectedFilterItem));
    }

    private List<FilterItem> retrieveItems(String preferenceKey) {
        return getItemsForIds(getMetaDataIds(preferenceKey));
    }

    private List<String> getMetaDataIds(String preferenceKey) {
        // Reads the string list under the key, with a nested read of the same key as the default.
        // The innermost default is an empty list.
        return PreferenceNodeUtilities.getStringList(mFiltersPreferenceNode, preferenceKey,
                                                     PreferenceNodeUtilities.getStringList(mFiltersPreferenceNode,
                                                                                           preferenceKey,
                                                                                           Collections.<String>emptyList()));
    }

    private List<FilterItem> getItemsForIds(List<String> filterIds) {
        // Resolves ids through the cache and warns once per id with no cached filter. The function
        // returns null for such ids and passes that to collectIgnoreNull.
        return CollectionUtilities.collectIgnoreNull(filterIds, new Function<String, FilterItem>() {
            @Override
            public FilterItem apply(String filterId) {
                Preconditions.checkNotNull(filterId);
                FilterItem item = mFilterCache.getFilterItem(filterId);
                if (item == null) {
                    DebugUtilities.printWarning("Unable to find filter with id: " + filterId);
                }
                return item;
            }
        });
    }

    private void doUpdateFilterItem(FilterItem oldFilterItem, FilterItem newFilterItem)
        throws FilterPersistenceException {

        // Scope is compared by reference and must not change here; moving between scopes goes
        // through promoteToPublic or demoteToPrivate. An equal new item is a no-op.
        Preconditions.checkArgument(oldFilterItem.getScope() == newFilterItem.getScope());
        if (oldFilterItem.equals(newFilterItem)) {
            return;
        }

        FilterItem.FilterScope scope = newFilterItem.getScope();

        // Refreshes the cache and fails with FilterDoesNotExist when oldFilterItem is not among
        // the loaded filters.
        Collection<FilterItem> allFilters = getAllFilters();
        validateFilterExists(allFilters, oldFilterItem);
        // The same-name check runs only when the name changes, because otherwise the old filter
        // itself would match and reject a valid edit.
        if (!StringCheck.stringsEqual(newFilterItem.getName(), oldFilterItem.getName())) {
            validateNoFilterWithSameNameExists(allFilters, newFilterItem, scope);
        }

        // For the same reason, the equivalence check is skipped when the edit keeps the filter
        // equivalent to the original.
        if (!oldFilterItem.equivalent(newFilterItem)) {
            validateNoEquivalentFilterExists(allFilters, newFilterItem, scope);
        }

        PersistentPreferenceItem<FilterItem> oldPersistedFilterItem = mFilterCache.getPreferenceItem(oldFilterItem);
        // Builds the updated stored item from the old one with the new content. That pair is
        // passed to the scope-specific write.
        PersistentPreferenceItem<FilterItem> newPersistedFilterItem = oldPersistedFilterItem.setContent(newFilterItem);

        switch (scope.getName()) {
        case "PRIVATE":
            doUpdatePrivateFilter(oldPersistedFilterItem, newPersistedFilterItem);
            break;
        case "PUBLIC":
            doUpdatePublicFilter(oldPersistedFilterItem, newPersistedFilterItem);
            break;
        default:
            throw new IllegalArgumentException("Unknown filter scope: " + scope);
        }

        // The cache is swapped only after the storage write returns. A failed write throws first
        // and leaves the cache pointing at the old item.
        mFilterCache.replace(oldPersistedFilterItem, newPersistedFilterItem);
    }

    private void doUpdatePublicFilter(PersistentPreferenceItem<FilterItem> oldPersistedFilterItem,
                                      PersistentPreferenceItem<FilterItem> newPersistedFilterItem)
        throws FilterPersistenceException {

        try {
            // The new item is passed first and the old one second. The conflict, communication and
            // retry-limit exceptions all become FilterPersistenceException.
            mFilterItemRepository.setPublicItem(newPersistedFilterItem, oldPersistedFilterItem);
        } catch (PreferenceItemRepositoryCommunicationException | MaxAttemptsReachedException |
            PersistentPreferenceItemConflictException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    private void doUpdatePrivateFilter(PersistentPreferenceItem<FilterItem> oldPersistedFilterItem,
                                       PersistentPreferenceItem<FilterItem> newPersistedFilterItem)
        throws FilterPersistenceException {

        try {
            // Only a conflict exception is converted on the private path.
            mFilterItemRepository.setPrivateItem(newPersistedFilterItem, oldPersistedFilterItem);
        } catch (PersistentPreferenceItemConflictException e) {
            throw FilterPersistenceExceptionConverter.convertException(e);
        }
    }

    private void doRemoveFilterItem(FilterItem filterItem)
        throws FilterPersistenceException {
        FilterItem.FilterScope scope = filterItem.getScope();
        switch (scope.getName()) {
        case "PRIVATE":
            deletePrivateItem(filterItem);
            break;
        case "PUBLIC":
            deletePublicItem(filterItem);
            break;
        default:
            throw new IllegalArgumentException("Unknown filter scope: " + scope);
        }
    }

    /**
     * Wires the repository to a DefaultPreferenceItemRepository. Stored filters are serialized by
     * FilterItemSerializer and compared with FilterItem.equals.
     */
    public static FilterRepository createFilterRepository(PreferenceNodeInterface filtersNode,
                                                          UserPreferenceProvider userPreferenceProvider,
                                                          MatchConverterLookup matchConverterLookup,
                                                          GenericFilterMatchExpressionBuilder matchExpressionBuilder,
                                                          Map<String, FilterItem> systemFiltersById) {
        String absolutePath = filtersNode.absolutePath();
        // Drops the first character of the absolute path. For example, "/app/Filters" becomes
        // "app/Filters", which is then passed to the item repository. An empty path would throw
        // StringIndexOutOfBoundsException.
        String relativePath = absolutePath.substring(1);
        DefaultPreferenceItemRepository<FilterItem> preferenceItemRepository =
            new DefaultPreferenceItemRepository<>(userPreferenceProvider,
                                                  MelvaVoTemplateConstants.GENERAL_CATEGORY,
                                                  new FilterItemSerializer(matchConverterLookup, matchExpressionBuilder),
                                                  new PreferenceItemComparator<FilterItem>() {
                                                      @Override
                                                      public boolean equalItems(FilterItem item1, FilterItem item2) {
                                                          return item1.equals(item2);
                                                      }
                                                  },
                                                  relativePath);
        return new PreferencesBackedFilterRepository(filtersNode, preferenceItemRepository, systemFiltersById);
    }

    /**
     * Creates the repository and then runs migration before returning it, so callers receive a
     * repository that has already had the data under oldMetaDataRoot migrated into it. Migration
     * may prompt the user through a Swing dialog owned by parentComponent.
     */
    public static FilterRepository createAndInitializeFilterRepository(UserPreferenceProvider userPreferenceProvider,
                                                                       Component parentComponent,
                                                                       PreferenceNodeInterface filterRepositoryNode,
                                                                       PreferenceNodeInterface oldMetaDataRoot,
                                                                       MatchConverterLookup matchConverterLookup,
                                                                       GenericFilterMatchExpressionBuilder matchExpressionBuilder,
                                                                       Map<String, FilterItem> systemFiltersById) {
        // The old and new nodes must have different absolute paths. Otherwise migration would read
        // from and write to the same node.
        Preconditions.checkArgument(!StringCheck.stringsEqual(filterRepositoryNode.absolutePath(),
                                                              oldMetaDataRoot.absolutePath()));

        FilterRepository repository = createFilterRepository(filterRepositoryNode, userPreferenceProvider,
                                                             matchConverterLookup, matchExpressionBuilder,
                                                             systemFiltersById);

        DefaultTableFilterDeserializer deserializer =
            new DefaultTableFilterDeserializer(matchConverterLookup, matchExpressionBuilder);
        DefaultFilterMigrator migrator =
            new DefaultFilterMigrator(new SwingUserPromptInterface(parentComponent), repository, deserializer);
        // Key controller bound to the new node, handed to the migration together with the old
        // root.
        FilterMigrationPreferenceKeyController keyController =
            new FilterMigrationPreferenceKeyController(filterRepositoryNode);
        WorklistFilterPreferenceMigrator filterMigrator = new WorklistFilterPreferenceMigrator(migrator);
        filterMigrator.migrate(oldMetaDataRoot, keyController);

        return repository;
    }

    /**
     * Returns only the filters whose scope equals the given one. The duplicate checks use it so
     * that a private and a public filter may share a name or be equivalent.
     */
    private static List<FilterItem> extractByScope(Collection<FilterItem> filters, final FilterItem.FilterScope scope) {
        return CollectionUtilities.filter(filters, scopePredicate(scope));
    }

    private static Predicate<FilterItem> scopePredicate(final FilterItem.FilterScope scope) {
        return new Predicate<FilterItem>() {
            @Override
            public boolean apply(FilterItem filterItem) {
                return filterItem.getScope().equals(scope);
            }
        };
    }

    private static Optional<FilterItem> findEquivalentFilter(Iterable<FilterItem> allFilters, FilterItem filterItem) {
        // Iterables.tryFind returns the first filter equivalent to the given one, or absent if
        // there is none.
        return Iterables.tryFind(allFilters, isEquivalentPredicate(filterItem));
    }

    private static Optional<FilterItem> findFilterWithSameName(Iterable<FilterItem> allFilters, FilterItem filterItem) {
        // Same search, matching on name through StringCheck.stringsEqual.
        return Iterables.tryFind(allFilters, hasSameNamePredicate(filterItem));
    }

    private static Predicate<FilterItem> isEquivalentPredicate(final FilterItem filterItem) {
        return new Predicate<FilterItem>() {
            @Override
            public boolean apply(FilterItem existingFilterItem) {
                // Equivalence is asked of the existing filter, passing in the candidate.
                return existingFilterItem.equivalent(filterItem);
            }
        };
    }

    private static Predicate<FilterItem> hasSameNamePredicate(final FilterItem filterItem) {
        return new Predicate<FilterItem>() {
            @Override
            public boolean apply(FilterItem existingFilterItem) {
                return StringCheck.stringsEqual(existingFilterItem.getName(), filterItem.getName());
            }
        };
    }

    /**
     * Throws EquivalentFilter when any filter in the given scope is equivalent to filterItem. The
     * candidate itself is not excluded, so callers skip this check when that would make it match.
     */
    private static void validateNoEquivalentFilterExists(Collection<FilterItem> allFilters,
                                                         FilterItem filterItem,
                                                         FilterItem.FilterScope scope)
        throws FilterPersistenceException {
        List<FilterItem> filtersWithSameScope = extractByScope(allFilters, scope);
        if (findEquivalentFilter(filtersWithSameScope, filterItem).isPresent()) {
            throw new FilterPersistenceException("Found the following equivalent filter: " + filterItem,
                                                 FilterPersistenceExceptionType.EquivalentFilter);
        }
    }

    /**
     * Throws FilterWithSameName when any filter in the given scope has the same name as
     * filterItem.
     */
    private static void validateNoFilterWithSameNameExists(Collection<FilterItem> allFilters,
                                                           FilterItem filterItem,
                                                           FilterItem.FilterScope scope)
        throws FilterPersistenceException {
        List<FilterItem> filtersWithSameScope = extractByScope(allFilters, scope);
        if (findFilterWithSameName(filtersWithSameScope, filterItem).isPresent()) {
            throw new FilterPersistenceException("Found the following filter with same name: " + filterItem,
                                                 FilterPersistenceExceptionType.FilterWithSameName);
        }
    }

    private static void validateFilterExists(Collection<FilterItem> allFilters, FilterItem filter)
        throws FilterPersistenceException {
        // Membership uses FilterItem.equals against the freshly loaded collection, which includes
        // system filters.
        if (!allFilters.contains(filter)) {
            throw new FilterPersistenceException("No existing filter found for: " + filter,
                                                 FilterPersistenceExceptionType.FilterDoesNotExist);
        }
    }

    /**
     * Cache for holding FilterItems and the metadata associated with them.
     */
    @VisibleForTesting
    static class FilterRepositoryCache {

        /**
         * Two-way map from filter to stored item. It holds persisted filters only; system filters
         * never enter it.
         */
        private final BiMap<FilterItem, PersistentPreferenceItem<FilterItem>> mPersistedFiltersMap = HashBiMap.create();
        /**
         * Two-way map from id to filter, holding both system and persisted filters. Because it is
         * a BiMap, one filter cannot sit under two ids: putting a filter already bound to another
         * id throws IllegalArgumentException.
         */
        private final BiMap<String, FilterItem> mFiltersById = HashBiMap.create();

        /**
         * Caches system filters, which come with predetermined ids rather than ids from persisted items.
         */
        void addFilters(Map<String, FilterItem> systemFiltersById) {
            // putAll on a BiMap also throws if two ids map to equal filters.
            mFiltersById.putAll(systemFiltersById);
        }

        /**
         * The stored-item map is filled before the id map. A duplicate id binding therefore
         * surfaces as DuplicateFilter after the first map already holds the entry.
         */
        void addPreferenceItem(PersistentPreferenceItem<FilterItem> preferenceItem)
            throws FilterPersistenceException {

            FilterItem filterItem = preferenceItem.getContent();
            mPersistedFiltersMap.put(filterItem, preferenceItem);

            try {
                // The id comes from the stored item's own id object. This is the string recorded
                // in the metadata lists.
                mFiltersById.put(preferenceItem.getId().getId(), filterItem);
            } catch (IllegalArgumentException e) {
                throw new FilterPersistenceException("Ignored duplicate filter: " + filterItem,
                                                     e,
                                                     FilterPersistenceExceptionType.DuplicateFilter);
            }

        }

        public void clear() {
            mPersistedFiltersMap.clear();
            mFiltersById.clear();
        }

        void removeFilter(FilterItem filterItem) {
            mPersistedFiltersMap.remove(filterItem);
            // Removes by value through the inverse view, so the caller needs only the filter, not
            // its id.
            mFiltersById.inverse().remove(filterItem);
        }

        /**
         * Each old entry is removed before the new one is put. If the new filter equals the old
         * one, or the new stored item equals the old, a put with the old entry still present would
         * throw IllegalArgumentException.
         */
        void replace(PersistentPreferenceItem<FilterItem> oldFilterPreferenceItem,
                     PersistentPreferenceItem<FilterItem> newFilterPreferenceItem) {
            FilterItem newFilterItem = newFilterPreferenceItem.getContent();
            mFiltersById.remove(oldFilterPreferenceItem.getId().getId());
            mFiltersById.put(newFilterPreferenceItem.getId().getId(), newFilterItem);
            mPersistedFiltersMap.remove(oldFilterPreferenceItem.getContent());
            mPersistedFiltersMap.put(newFilterItem, newFilterPreferenceItem);
        }

        FilterItem getFilterItem(String filterId) {
            return mFiltersById.get(filterId);
        }

        PersistentPreferenceItem<FilterItem> getPreferenceItem(FilterItem filterItem) {
            return mPersistedFiltersMap.get(filterItem);
        }

        String getId(FilterItem filterItem) {
            // Reverse lookup. Returns null for filters that are not cached.
            return mFiltersById.inverse().get(filterItem);
        }

        /**
         * Keeps the input's iteration order. Null items and filters unknown to the cache both map
         * to null rather than throwing.
         */
        List<String> getIds(Collection<FilterItem> filterItems) {

            return CollectionUtilities.collectIgnoreNull(filterItems, new Function<FilterItem, String>() {
                @Override
                public String apply(FilterItem filterItem) {
                    if (filterItem == null) {
                        return null;
                    }
                    return getId(filterItem);

                }
            });
        }

        Set<FilterItem> getFilters() {
            // Returns the BiMap's live value view rather than a copy. It includes system filters
            // and changes whenever the cache is cleared or modified.
            return mFiltersById.values();
        }

        public Set<PersistentPreferenceItem<FilterItem>> getPreferenceItems() {
            // Also a live view, covering persisted filters only.
            return mPersistedFiltersMap.values();
        }

    }
}
