/*
 * Checks the location map from loading the filtered series and records each failed series under
 * its series UID. If any error is on record, the run fails; otherwise the map's results go to the
 * exporter's resolveLocations with the data models given at construction.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the per-series location map. Keys are SeriesKey, and a Throwable value marks a failed
 * lookup.
 */
class SeriesLocationListener extends CallAdapter {
    final List list;
    final DataModelExporter outer;

    SeriesLocationListener(DataModelExporter exporter, List list2) {
        super();
        outer = exporter;
        list = list2;
    }

    public void onLocations(Map result) {
        if (reportLocationErrors(result)) {
            return;
        }
        List results = AccumulatingCallListener.extractResults(result);
        outer.resolveLocations(results, list);
    }

    /**
     * Returns true when the shared error list is non-empty after the scan, which also counts
     * errors recorded by earlier steps; the run then ends with an aggregate of them all.
     */
    private boolean reportLocationErrors(Map result) {
        for (SeriesKey key : (Set<SeriesKey>) result.keySet())
            if (result.get(key) instanceof Throwable)
                outer
                    .recordError(new ExportException("Error exporting series " + key.getSeriesInstanceUid(), "Error getting series location for series " +
                                                                                                         key.getSeriesInstanceUid(), (Throwable)result.get(key)));

        boolean success = outer.exportErrors.size() > 0;
        if (success) {
            outer.taskHelper.setException(new AggregateExportException(outer.exportErrors));
        }
        return success;
    }

    /**
     * Failures are expected inside the result map, so a direct exception callback is an illegal
     * state.
     */
    public void handleException(Exception e) {
        throw new IllegalStateException("Exceptions should be passed in the result map when using an AccumulatingCallListener.");
    }

    public void handleSuccess(Object result) {
        onLocations((Map)result);
    }
}
