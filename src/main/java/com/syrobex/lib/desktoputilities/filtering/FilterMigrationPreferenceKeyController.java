package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Used to set and get the key that stores whether the filter preferences have already been migrated to the new
 * format.
 */
public class FilterMigrationPreferenceKeyController {

    /**
     * A missing key reads as not yet migrated.
     */
    private static final boolean DEFAULT_MIGRATED_VALUE = false;
    
    private final PreferenceNodeInterface mFiltersPreferenceNode;
    
    public FilterMigrationPreferenceKeyController(PreferenceNodeInterface filtersPreferenceNode) {
        mFiltersPreferenceNode = filtersPreferenceNode;
    }
    
    public void setOldFilterPreferencesMigrated() {
        // The key must match the one read in getOldFilterPreferencesMigrated.
        mFiltersPreferenceNode.putBoolean("Worklist Filters Migrated to 4-10-1+", true, getOldFilterPreferencesMigrated());
    }

    public boolean getOldFilterPreferencesMigrated() {
        return mFiltersPreferenceNode.getBoolean("Worklist Filters Migrated to 4-10-1+", DEFAULT_MIGRATED_VALUE);
    }

}
