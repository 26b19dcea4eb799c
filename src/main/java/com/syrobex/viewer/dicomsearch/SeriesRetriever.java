/*
 * Brings series into local storage in two stages. First a locating stage runs for all the given
 * models. Then each located source gets its own transfer task, run on a shared executor with its
 * callbacks on the event thread. A counter holds one slot for the locating stage and one for each
 * transfer that has started, and the caller's handleFinally fires only when the counter reaches
 * zero. Outcomes reach the caller keyed by series model, found by series UID.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.DicomDirSeriesLocation;

import Viewer.Load.DicomDatasetLoaderWorker;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomscp.DicomScpClient;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Brings series held by other data sources into the local database: a series on a DICOM node is
 * moved there, one in a DICOMDIR is imported.
 */
final class SeriesRetriever {

    /**
     * One executor, created with bound 2, is shared by every retriever, so transfers from separate
     * calls go through the same executor.
     */
    private static final Executor EXECUTOR = new BoundedExecutor(2);

    /**
     * Built once from the input models; located sources and failed keys are mapped back to models
     * through their series UID.
     */
    private final Map<String, DataModel> modelsBySeriesUid;
    private final CompositeCallListener listener;
    /**
     * The locating stage and each transfer; all are counted on the event thread.
     */
    private int running = 1;

    private SeriesRetriever(List<DataModel> models, CompositeCallListener listener) {
        this.modelsBySeriesUid = LoaderUtilities.mapBySeriesUid(models);
        this.listener = listener;
    }

    /**
     * Locates each series, then transfers it. The listener gets each transfer's outcome with the
     * series model as context, on the event thread, and handleFinally once all have ended.
     */
    static void acquireLocks(ViewerSession session, List<DataModel> models, CompositeCallListener listener) {
        new SeriesRetriever(models, listener).start(models);
    }

    private void start(List<DataModel> models) {
        LoaderUtilities.loadModelsWithListener(models, new CompositeCallListener<SeriesSource, SeriesKey>() {
            @Override
            public void handlePartialSuccess(SeriesSource source, SeriesKey key) {
                // The model is found by the located source's series UID and travels with the
                // transfer as its context.
                transfer(source, modelsBySeriesUid.get(source.getSeriesInstanceUid()));
            }

            @Override
            public void handlePartialException(Exception exception, SeriesKey key) {
                // A locating failure is reported with the model as context; no transfer starts for
                // it, so the counter is left unchanged.
                listener.handlePartialException(exception, modelsBySeriesUid.get(key.getSeriesInstanceUid()));
            }

            @Override
            public void handleCancel() {
                listener.handleCancel();
            }

            @Override
            public void handleException(Throwable t) {
                listener.handleException(t);
            }

            @Override
            public void handleFinally() {
                // This releases the locating stage's initial slot; transfers still running keep
                // the count above zero.
                taskEnded();
            }
        });
    }

    private void transfer(final SeriesSource source, final DataModel model) {
        // The count is raised before the task is submitted, so a transfer that ends at once cannot
        // bring the count to zero early.
        running++;
        // The callable runs on the executor, while the listener callbacks are sent to the event
        // thread by the invoker.
        CallableUtilities.execute(createTransfer(source), new CallAdapter<Object>() {
            @Override
            public void handleSuccess(Object result) {
                // The result is whatever the transfer returned: the loader's value for a node
                // target, or the source itself for a DICOMDIR import.
                listener.handlePartialSuccess(result, model);
            }

            @Override
            public void handleException(Exception exception) {
                listener.handlePartialException(exception, model);
            }

            @Override
            public void handleFinally() {
                taskEnded();
            }
        }, Invoker.EVENT_THREAD_INVOKER, EXECUTOR);
    }

    private void taskEnded() {
        running--;
        if (running == 0) {
            // Fires once, on the step that brings the count to exactly zero.
            listener.handleFinally();
        }
    }

    private static Callable<Object> createTransfer(final SeriesSource source) {
        return new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A source on a DICOM node is loaded through its connection parameters, data
                // source and model.
                if (source instanceof SeriesSearchTarget) {
                    SeriesSearchTarget target = (SeriesSearchTarget) source;
                    return DicomDatasetLoaderWorker.loadSeries(target.getConnectionParameters(), target.getDataSource(),
                        target.getModel());
                }
                if (source instanceof DicomDirSeriesLocation) {
                    List files = ((DicomDirSeriesLocation) source).getFiles();
                    // A false return from the import becomes an IOException, so it reaches the
                    // listener as a partial exception of that model.
                    if (!DicomScpClient.importDicomdir(files, Collections.singletonList(source.getSeriesInstanceUid()))) {
                        throw new IOException("Unable to import series " + source.getSeriesInstanceUid());
                    }
                    return source;
                }
                // Any other source type fails the same way rather than returning nothing.
                throw new IOException("Series " + source.getSeriesInstanceUid() + " cannot be brought in from " + source);
            }
        };
    }
}
