package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Handles migration of old worklist filters to the new format.
 */
public interface FilterMigrator {

    /**
     * @return whether the filter migration was successful
     */ 
    boolean tryMigrateFilterPreferences(PreferenceNodeInterface rootPreferenceNode);

}
