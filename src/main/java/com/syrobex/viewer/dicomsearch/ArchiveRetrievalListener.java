/*
 * Receives the accumulated map of archive retrieval outcomes and splits it into failures and
 * retrieved series. When there are no failures, it hands the series back to the exporter's
 * resolveLocations with the original data models, so location resolution runs again on the fresh
 * series.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ArchiveRetrievalListener extends CallAdapter {

    ArchiveRetrievalListener(DataModelExporter exporter, List list) {
        super();
        outer = exporter;
        this.list = list;
    }

    public void handleSuccess(Object result) {
        Map results = (Map)result;
        if (reportRetrievalErrors(results)) {
            return;
        }
        List series = AccumulatingCallListener.extractResults(results);
        outer.resolveLocations(series, list);
    }

    /**
     * Returns true when the map holds at least one exception. Each one is recorded as an
     * ExportException, and the run then fails with an aggregate of every error recorded so far,
     * including errors from earlier steps.
     */
    private boolean reportRetrievalErrors(Map results) {
        List exceptionKeys = AccumulatingCallListener.extractExceptions(results);
        boolean success = exceptionKeys.size() > 0;
        if (success) {
            Object key;
            for (Iterator iterator = exceptionKeys.iterator(); iterator.hasNext(); outer
                    .recordError(new ExportException("Error while retrieving series from archive.", (Throwable)results.get(key))))
            {
                key = iterator.next();
            }

            outer.taskHelper.setException(new AggregateExportException(outer.exportErrors));
        }
        return success;
    }

    /**
     * Failures are expected inside the result map from AccumulatingCallListener, so a direct
     * exception callback is treated as an illegal state.
     */
    public void handleException(Exception e) {
        throw new IllegalStateException("Exceptions should be passed in the result map when using an AccumulatingCallListener.");
    }

    final DataModelExporter outer;
    final List list;
}
