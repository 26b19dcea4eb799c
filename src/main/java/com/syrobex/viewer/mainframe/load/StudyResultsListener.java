/*
 * Handles the first stage of searchWithScope's results. It receives the accumulated per-source
 * StudyResults, flattens their study models into one list, and starts a StudyLoadCallable on the
 * same TaskControllerHelper; that callable's results go to a SeriesResultsListener. Errors are
 * logged, and with failOnError false any exception ends the helper with a BaseRequestPerformer
 * before any load starts. If no studies are found, the helper ends at once with an empty list.
 */
package com.syrobex.viewer.mainframe.load;

import DataStructures.CollectionUtilities;

import Viewer.Util.Log;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.List;
import java.util.Map;

final class StudyResultsListener extends CallAdapter {

    final boolean failOnError;
    final TaskControllerHelper helper;

    StudyResultsListener(boolean failOnError, TaskControllerHelper helper) {
        this.failOnError = failOnError;
        this.helper = helper;
    }

    public void handleResults(Map results) {
        AccumulatingCallListener.logErrors("Error getting Studies ", results);
        if ( !failOnError ) {
            List exceptions = AccumulatingCallListener.extractExceptions(results);
            if ( !exceptions.isEmpty() ) {
                List<Throwable> causes = LoaderUtilities.extractCauses(exceptions);
                helper.setException(new BaseRequestPerformer(causes));
                return;
            }
        }
        // Each StudyResults adds its getStudies list, and flattening joins them; two sources with
        // 2 and 3 studies give one list of 5.
        List studies = CollectionUtilities.flatten(Collections2.transform(AccumulatingCallListener.extractResults(results),
                new Function<StudyResults, List<DataModel>>() {
            public List<DataModel> lookup(StudyResults input) {
                return input.getStudies();
            }

            @Override
            public List<DataModel> apply(StudyResults from) {
                return lookup(from);
            }

        }));
        if ( studies.isEmpty() ) {
            helper.setResult(ImmutableList.of());
        } else {
            StudyLoadCallable callable = new StudyLoadCallable(this, studies);
            // The second stage reuses this helper and the same failOnError, so the series stage is
            // what ends the helper with the final models or the error.
            helper.startNewTask(callable, LoaderUtilities.seriesResultsListener(helper, failOnError));
        }
    }

    @Override
    public void handleException(Exception e) {
        // This shouldn't be actually called.
        Log.error(
                "This error should be impossible since this callable is being used with an AccumulatingCallListener");
    }

    @Override
    public void handleSuccess(Object result) {
        handleResults((Map) result);
    }

}
