/*
 * Moves filters stored under old-format keys of a preference node into a FilterRepository, then
 * rebuilds the repository's visible, selected and locked lists from the names saved in that node.
 * tryMigrateFilterPreferences hands a MigrationCallable to a progress dialog with no cancel
 * button; the callable runs migrateFilters first and migrateFilterMetadata second, so the name map
 * built for the metadata already holds the filters just added. A throwable from the dialog leads
 * to an error dialog, a false result to a warning dialog, and either case makes the method return
 * false.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A {@code FilterMigrator} that migrates older worklist filter preferences to
 * the new filter preferences available in 4-10-1+.
 */
public class DefaultFilterMigrator implements FilterMigrator {

    /**
     * Title of the warning dialog shown when the migration runs without throwing but reports
     * failure.
     */
    private static final String FILTER_MIGRATION_ERROR =
            FilteringLocalization.getString("DefaultFilterMigrator.FilterMigrationError.WarningDialog.Title");
    private static final String PROGRESS_DIALOG_MESSAGE =
            FilteringLocalization.getString("DefaultFilterMigrator.ProgressDialog.Message");
    private static final int DELAY_BEFORE_SHOW_PROGRESS_DIALOG_IN_MS = 250;
    /**
     * Passed as the cancel-button flag, so the progress dialog gives no way to cancel the
     * migration part-way.
     */
    private static final boolean DO_NOT_SHOW_CANCEL_BUTTON = false;
    /**
     * The three collaborators are kept only to be passed on to the MigrationCallable and to show
     * dialogs.
     */
    private final UserPromptInterface mUserPromptInterface;
    private final TableFilterDeserializer mTableFilterDeserializer;
    private final FilterRepository mFilterRepository;

    public DefaultFilterMigrator(final UserPromptInterface userPromptInterface,
            final FilterRepository filterRepository,
            final TableFilterDeserializer tableFilterDeserializer) {
        mUserPromptInterface = userPromptInterface;
        mFilterRepository = filterRepository;
        mTableFilterDeserializer = tableFilterDeserializer;
    }

    @Override
    public boolean tryMigrateFilterPreferences(final PreferenceNodeInterface filterNode) {
        DebugUtilities.printTrace("Migrating old worklist filters to 4-10-1+ storage format.");
        final ProgressDialogInterface progressDialog =
                mUserPromptInterface.buildProgressDialog(FilteringLocalization.getString("DefaultFilterMigrator.MigrateWorklistFilters.Progressdialog.Title"),
                        PROGRESS_DIALOG_MESSAGE,
                        DELAY_BEFORE_SHOW_PROGRESS_DIALOG_IN_MS,
                        DO_NOT_SHOW_CANCEL_BUTTON);
        // The callable captures the repository, the node and the deserializer, so the whole
        // migration runs from it.
        progressDialog.setCallable(createMigrationCallable(mFilterRepository, filterNode, mTableFilterDeserializer));
        progressDialog.show();
        // The outcome is read from the dialog after show() returns; a throwable is checked first
        // and ends the method, so getResult is only unboxed when nothing was thrown.
        final Throwable t = progressDialog.getThrowable();

        if (t != null) {
            mUserPromptInterface.showErrorDialog(createMigrateErrorMessage(filterNode), t);
            return false;
        }

        // The result is cast to Boolean and unboxed; false comes from migrateFilters meeting a
        // filter key it could not deserialize.
        if (!(Boolean) progressDialog.getResult()) {
            mUserPromptInterface.showWarningDialog(FILTER_MIGRATION_ERROR,
                    createMigrateErrorMessage(filterNode));
            return false;
        }
        return true;
    }

    /**
     * Builds the message as the first localized part, the node's absolute path, ". " and a line
     * break, then the second localized part; it is used for both the error and the warning dialog.
     */
    private static String createMigrateErrorMessage(final PreferenceNodeInterface filterNode) {
        return FilteringLocalization.getString("DefaultFilterMigrator.MigrationError1.Message") +
            filterNode.absolutePath() + ". \n" +
            FilteringLocalization.getString("DefaultFilterMigrator.MigrationError2.Message");

    }

    private static Callable<Boolean> createMigrationCallable(final FilterRepository filterRepository,
            final PreferenceNodeInterface filterNode,
            final TableFilterDeserializer tableFilterDeserializer) {
        return new MigrationCallable(filterNode, filterRepository, tableFilterDeserializer);
    }

    @VisibleForTesting
    static void migrateFilterMetadata(final FilterRepository filterRepository, final PreferenceNodeInterface filterNode)
            throws FilterPersistenceException {
        final Map<String, FilterItem> nameToFilterItem = new HashMap<>();

        for (final FilterItem filterItem : filterRepository.getAllFilters()) {
            nameToFilterItem.put(filterItem.getName(), filterItem);
        }

        migrateVisibleFiltersMetadata(filterNode, filterRepository, nameToFilterItem);
        migrateSelectedFiltersMetadata(filterNode, filterRepository, nameToFilterItem);
        migrateLockedFiltersMetadata(filterNode, filterRepository, nameToFilterItem);
    }

    @VisibleForTesting
    static boolean migrateFilters(final PreferenceNodeInterface filterNode,
            final FilterRepository filterRepository,
            final TableFilterDeserializer tableFilterDeserializer) throws FilterPersistenceException {
        for (final String preferenceKey : filterNode.keys()) {
            if (TableFilterPreferenceUtils.isFilterKey(preferenceKey)) {
                final TableFilterDefinition filter = tableFilterDeserializer.getTableFilterForKey(preferenceKey, filterNode);
                if (filter == null) {
                    DebugUtilities.printWarning("There was a problem with the migration of the old "
                            + "filter preference key: " + preferenceKey + " in preference node: " + filterNode);
                    return false;
                }
                // getAllFilters is read again for each key, so equivalence is checked against the
                // repository as it stands after additions made earlier in this loop.
                final FilterItem duplicateFilterItem = getEquivalentFilter(filter, filterRepository.getAllFilters());
                if (duplicateFilterItem != null) {
                    DebugUtilities.printWarning("The filter item: " + filter.getName() + " in preference node: "
                            + filterNode +  " conflicts with a filter item (" + duplicateFilterItem + ") "
                            + "that is already in the filter repository. It will not be migrated into the new "
                            + "filter repository (4-10-1+).");
                } else {
                    // Every migrated filter is wrapped with PRIVATE scope.
                    filterRepository.addFilterItem(new FilterItem(filter, FilterItem.FilterScope.PRIVATE));
                    DebugUtilities.printTrace("The filter item: " + filter.getName() + " was successfully migrated from "
                            + "the old worklist filter preferences to the new filter repository (4-10-1+).");
                }
            }
        }
        return true;
    }

    private static void migrateVisibleFiltersMetadata(final PreferenceNodeInterface filterNode,
            final FilterRepository filterRepository,
            final Map<String, FilterItem> filtersByName) {
        // The visible filters stay a List, keeping the order of names stored under "Recent
        // Filters".
        final List<FilterItem> visibleFilters = extractMetaDataFilterItems(filterNode, filtersByName, "Recent Filters");
        filterRepository.saveVisibleFilters(visibleFilters);
    }

    private static void migrateSelectedFiltersMetadata(final PreferenceNodeInterface filterNode,
            final FilterRepository filterRepository,
            final Map<String, FilterItem> filtersByName) {
        // The selected filters go into a HashSet, so their stored order and any duplicate names
        // are dropped.
        final Set<FilterItem> selectedFiltersMetaData =
                Sets.newHashSet(extractMetaDataFilterItems(filterNode, filtersByName, "Selected Filters"));
        filterRepository.saveSelectedFilters(selectedFiltersMetaData);
    }

    private static void migrateLockedFiltersMetadata(final PreferenceNodeInterface filterNode,
            final FilterRepository filterRepository,
            final Map<String, FilterItem> filtersByName) {
        // Locked filters are handled like selected ones: the names under "Locked Filters" become
        // an unordered set.
        final Set<FilterItem> lockedFiltersMetadata = Sets.newHashSet(extractMetaDataFilterItems(filterNode, filtersByName,
                "Locked Filters"));
        filterRepository.saveLockedFilters(lockedFiltersMetadata);
    }

    private static List<FilterItem> extractMetaDataFilterItems(final PreferenceNodeInterface filterNode,
            final Map<String, FilterItem> filtersByName,
            final String key) {
        // Reads the string list stored under the given key, with an empty list as the fallback,
        // and maps each name to a repository filter.
        return extractFilterItems(filtersByName,
                PreferenceNodeUtilities.getStringList(filterNode, key, PreferenceNodeUtilities.getStringList(filterNode, key, Lists.<String>newArrayList())));
    }

    private static List<FilterItem> extractFilterItems(final Map<String, FilterItem> filtersByName,
            final Collection<String> filterByNameList) {
        // Each name goes through FilterItemLookup, which returns null and logs a warning for a
        // name not in the map; collectIgnoreNull gathers the results.
        return CollectionUtilities.collectIgnoreNull(filterByNameList, new FilterItemLookup(filtersByName));
    }

    /**
     * Searches the existing filters sequentially for one whose definition is equivalent to the given one.
     * @return The equivalent filter, or null if there is none
     */
    private static FilterItem getEquivalentFilter(final TableFilterDefinition def,
            final Collection<FilterItem> existingFilters) {
        // The first equivalent filter in the collection's iteration order is returned, so with
        // several matches only that one is named in the warning.
        for (final FilterItem filterItem : existingFilters) {
            if (filterItem.getTableFilterDefinition().equivalent(def)) {
                return filterItem;
            }
        }
        return null;
    }
}
