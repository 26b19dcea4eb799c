/*
 * Turns the accumulated results of the per-model study loads into the final list of series models
 * for a TaskControllerHelper. Errors are always logged. When failOnError is false, any exception
 * in the results ends the task with a BaseRequestPerformer holding their causes. Otherwise the
 * models are deduplicated by series UID, keeping the copy from the source that comes first in the
 * configured order, and are set as the helper's result.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.List;
import java.util.Map;

final class SeriesResultsListener extends CallAdapter {
    final boolean failOnError;
    final TaskControllerHelper helper;

    SeriesResultsListener(boolean failOnError, TaskControllerHelper helper) {
        this.failOnError = failOnError;
        this.helper = helper;
    }

    public void handleResults(Map results) {
        AccumulatingCallListener.logErrors("Error getting Series ", results);
        if ( !failOnError ) {
            List exceptions = AccumulatingCallListener.extractExceptions(results);
            if ( !exceptions.isEmpty() ) {
                List<Throwable> causes = LoaderUtilities.extractCauses(exceptions);
                helper.setException(new BaseRequestPerformer(causes));
                return;
            }
        }
        List<DataModel> uniquify = AccumulatingCallListener.extractResults(results);
        // An empty result ends the task with an empty list without consulting the data source
        // order.
        if ( uniquify.isEmpty() ) {
            helper.setResult(ImmutableList.of());
            return;
        }
        List<DataModel> bestInstances = LoaderUtilities.sortBySourceOrder(uniquify,
                LoaderUtilities.dataSourcesInOrder());
        Log.trace("Unique series found: " + bestInstances.size());
        helper.setResult(ImmutableList.copyOf(bestInstances));
    }

    @Override
    public void handleException(Exception e) {
        throw new IllegalStateException(
                "This should never happen because we are being used from an AccumulatingCallListener.");
    }

    @Override
    public void handleSuccess(Object result) {
        handleResults((Map) result);
    }

}
