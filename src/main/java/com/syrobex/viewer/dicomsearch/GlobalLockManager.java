/*
 * Provides one program-wide queue that runs prefetches and a static helper that runs one prefetch
 * of found study models. The helper turns the models into session series and locates their
 * sources. When locating ends, the located series go, in order, to the results listener, to the
 * session's loader and then to the composite listener one by one. Items that failed to locate are
 * reported after that. The helper fills the records before loading starts, and the location
 * callback shares those records.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Load.ThrottledTaskQueue;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.ReferencedSeriesSet;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Runs the search prefetches of the whole program one at a time. A prefetch submitted under a key
 * equal to one that waits or runs is dropped.
 */
public class GlobalLockManager extends ThrottledTaskQueue {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance,
     * reached through getInstance.
     */
    private static final GlobalLockManager INSTANCE = new GlobalLockManager();

    private GlobalLockManager() {
        // The limit of 1 is what keeps prefetches strictly one at a time.
        super(1);
    }

    public static GlobalLockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the session's series for the found series models and locates them. Once all are
     * located, the results listener hears the located series, the session's loader is asked for them
     * (streamed, they are written into the local store), then the listener gets each of them with its
     * location, and ends.
     */
    static TaskController prefetchStudies(ViewerSession session, List<DataModel> models,
        final CompositeCallListener<Series, Object> listener, final ResultsListener resultsListener) {
        // Shared with the anonymous listener below, which reads it only after locating ends, so it
        // must be filled before loading starts.
        final ReferencedSeriesSet records = new ReferencedSeriesSet();
        LoaderUtilities.populateStudies(models, session.getSeriesSet(), records);

        CallAdapter<Map<Object, Object>> locationListener = new CallAdapter<Map<Object, Object>>() {

            @Override
            public void handleSuccess(Map<Object, Object> results) {
                // Each located source is attached to its series in the records; a series left
                // without a source keeps a null data source and is filtered out just below.
                LoaderUtilities.attachSeries(AccumulatingCallListener.extractResults(results), records);
                List<Series> located = new ArrayList<Series>();
                for (Series series : records.getAllSeries()) {
                    if (series.getDataSource() != null) {
                        located.add(series);
                    }
                }
                // The results listener hears the located series before the loader is asked for any
                // of them.
                resultsListener.onResults(located);
                // Lists.transform gives a lazy view, so it is copied into a fixed list before it
                // is handed to the loader.
                session.getDatasetLoaderManager().requestSeriesList(new ArrayList<SeriesSource>(Lists.transform(located, Series::getDataSource)));
                for (Series series : located) {
                    listener.handlePartialSuccess(series, series.getDataSource());
                }
                // Failures are taken from the same accumulated map and reported after every
                // success, each with its failed key as context.
                for (Map.Entry<Object, ExecutionException> failure : AccumulatingCallListener
                    .filterOutResults(results).entrySet()) {
                    listener.handlePartialException(failure.getValue(), failure.getKey());
                }
            }

            @Override
            public void handleException(Exception exception) {
                listener.handleException(exception);
            }

            @Override
            public void handleCancel() {
                listener.handleCancel();
            }

            @Override
            public void handleFinally() {
                // The caller's listener ends only through this forward, after the success or
                // failure path has run.
                listener.handleFinally();
            }
        };
        // The accumulating wrapper collects per-item outcomes into one map for handleSuccess; the
        // loader's controller is returned so the caller holds it.
        return LoaderUtilities.loadModelsWithListener(models, new AccumulatingCallListener(locationListener));
    }
}
