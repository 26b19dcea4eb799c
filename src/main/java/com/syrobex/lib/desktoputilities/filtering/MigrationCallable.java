/*
 * Callable that runs one migration of old filter preferences: it adds the filters first, then
 * migrates the visible, selected and locked lists, and returns whether the filter step succeeded.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.concurrent.Callable;

final class MigrationCallable implements Callable<Boolean> {
    final PreferenceNodeInterface pni;
    final FilterRepository repository;
    final TableFilterDeserializer deserializer;

    MigrationCallable(final PreferenceNodeInterface pni, final FilterRepository repository,
            final TableFilterDeserializer deserializer) {
        this.pni = pni;
        this.repository = repository;
        this.deserializer = deserializer;
    }

    @Override
    public Boolean call() throws Exception {
        // Filters must be added before the metadata step, because that step resolves names only
        // against filters already in the repository.
        final Boolean isFilterMigrationSuccessful = DefaultFilterMigrator.migrateFilters(pni, repository, deserializer);
        // The metadata step runs even when the filter step returned false; an exception from
        // either step leaves call() without a result.
        DefaultFilterMigrator.migrateFilterMetadata(repository, pni);
        return isFilterMigrationSuccessful;
    }
}
