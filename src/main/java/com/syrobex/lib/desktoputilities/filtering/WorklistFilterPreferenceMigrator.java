package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Runs the old filter preference migration at most once successfully.
 */
public class WorklistFilterPreferenceMigrator {

    private final FilterMigrator mFilterMigrator;

    public WorklistFilterPreferenceMigrator(final FilterMigrator filterMigrator)
    {
        mFilterMigrator = filterMigrator;
    }

    public void migrate(final PreferenceNodeInterface preferenceNodeInterface,
                                   FilterMigrationPreferenceKeyController controller) {
        if (controller.getOldFilterPreferencesMigrated()) {
            // Already migrated successfully.
            return;
        }

        // The flag stays unset on failure, so the next call tries the migration again.
        if (!mFilterMigrator.tryMigrateFilterPreferences(preferenceNodeInterface)) {
            // something went wrong with migration, do not save the fact that it was migrated.
            return;
        }

        controller.setOldFilterPreferencesMigrated();
    }
}
