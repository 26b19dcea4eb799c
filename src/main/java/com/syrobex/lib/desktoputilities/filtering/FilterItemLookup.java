/*
 * Function used during migration to map a stored filter name to its FilterItem in a name-keyed
 * map, logging a warning and returning null when the name is absent.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.google.common.base.Function;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;

final class FilterItemLookup implements Function<String, FilterItem> {
    /**
     * Raw map of filter names to FilterItem, as built by migrateFilterMetadata; values are cast on
     * lookup.
     */
    final Map filtersByName;

    /**
     * @param filtersByName
     *     Map of filters by their names.
     */
    FilterItemLookup(final Map filtersByName) {
        this.filtersByName = filtersByName;
    }

    @Override
    public FilterItem apply(final String filterName) {
        // A name with no entry gives null, which the caller's collection step receives instead of
        // an item.
        final FilterItem filterItem = (FilterItem) filtersByName.get(filterName);

        if (filterItem == null) {
            DebugUtilities.printWarning("The following filter item saved in a list of worklist filter "
                    + "metadata in an older version of IV, could not be migrated to the new filter preferences: "
                    + filterName);
        }

        return filterItem;
    }
}
