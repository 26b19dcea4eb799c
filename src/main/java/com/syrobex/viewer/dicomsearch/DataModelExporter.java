/*
 * Runs an export of series or study data models as a chain of asynchronous steps on one
 * TaskControllerHelper. Studies are first expanded into series; series are then filtered, matched
 * to session Series and their locations loaded; nearline series are retrieved from the archive;
 * and finally an export task and a result step run. Each step's listener class calls back into
 * this object to start the next step or to end the run with setResult or setException. Errors from
 * the steps collect in exportErrors and are reported as one AggregateExportException. cancel()
 * stops the current task and makes later exportSeries calls return early.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import MelvaVo.DataExportTask;
import MelvaVo.DicomDirExportOptions;
import MelvaVo.DsaStudyLoader;
import MelvaVo.ExportHandler;
import MelvaVo.ExportResult;
import MelvaVo.ExportableSeriesFilter;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.SeriesSet;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.export.dicomdir.MessageListener;
import com.syrobex.viewer.export.dicomdir.ReportOrder;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;

public class DataModelExporter<T, R> implements Cancellable {
    
    
    /**
     * Receives the localized status messages posted before the long steps.
     */
    private final MessageListener dicomDirExporter;
    private ViewerSession session;

    private final List<DataModel> dataModels;
    /**
     * Passed unchanged to the export task; searchFilter below also decides, through
     * isIncludeImages, whether a DsaStudyLoader or a DataExportTask runs.
     */
    private final Optional<List<ReportOrder>> seriesFilter;
    private final Optional<DicomDirExportOptions> searchFilter;
    /**
     * Given to the export task, and asked again by ExportResultCallable for its result callable.
     */
    ExportHandler<T, R> exportCallable;
    /**
     * Series gathered for this run by resolveStudyInfo and resolveLocations; ExportFinallyListener
     * clears it when the run finishes.
     */
    ReferencedSeriesSet studyInfo;
    /**
     * Split into steps of 0.05 for location loading, 0.85 for the export task and 0.1 for the
     * result step, together the full 1.0 given to its constructor.
     */
    private final MultiStepProgressMeter progressMeter;
    /**
     * Volatile so that a write in cancel() is seen by exportSeries on whichever thread it runs.
     */
    private volatile boolean cancelled;
    /**
     * Shared with the listener classes, which append to it and check its size before deciding
     * whether the run fails.
     */
    final List<ExportException> exportErrors = Lists.newArrayList();
    
    /**
     * Runs each step's task and delivers the final result or exception, through
     * ExportFinallyListener, to the caller's listener with the event-thread invoker.
     */
    final TaskControllerHelper<ExportResult<T, R>> taskHelper;

    public DataModelExporter(ViewerSession session,
                             List<DataModel> dataModels,
                             MessageListener dicomDirExporter,
                             ProgressMeter progressMeter,
                             ExportHandler<T, R> exportCallable,
                             CallListener<ExportResult<T, R>> exportListener) {
        // Neither filter is set, so createExportCallable builds a DataExportTask in this case.
        this(session, dataModels,
             Optional.empty(),
             Optional.empty(),
             dicomDirExporter, progressMeter, exportCallable, exportListener);

    }

    public DataModelExporter(ViewerSession session,
                             List<DataModel> dataModels,
                             Optional<List<ReportOrder>> seriesFilter,
                             Optional<DicomDirExportOptions> searchFilter,
                             MessageListener dicomDirExporter,
                             ProgressMeter progressMeter,
                             ExportHandler<T, R> exportCallable,
                             CallListener<ExportResult<T, R>> exportListener) {

        this.progressMeter = new MultiStepProgressMeter(progressMeter, 1.0);
        this.dicomDirExporter = dicomDirExporter;
        this.session = session;
        // Copies the list so that later changes to the caller's list do not alter what export()
        // classifies.
        this.dataModels = Lists.newArrayList(dataModels);
        this.seriesFilter = seriesFilter;
        this.searchFilter = searchFilter;
        this.exportCallable = exportCallable;
        studyInfo = new ReferencedSeriesSet();
        // Wrapping the caller's listener lets studyInfo be cleared before the caller's own finally
        // handling runs.
        CallListener<ExportResult<T, R>> finallyListener = new ExportFinallyListener(this, exportListener);
        EndOfTasksListener taskControllerHelperListener = new EndOfTasksListener(this);
        taskHelper = new TaskControllerHelper<>(finallyListener, Invoker.EVENT_THREAD_INVOKER, taskControllerHelperListener);
    }

    /**
     * Picks the path by model kind: series models go straight to exportSeries, and study models
     * are first expanded by findSeries. An empty list sets the "Nothing to export!" exception, and
     * since both lists then stay empty, no step starts.
     */
    public void export() {
        if (dataModels.size() == 0) {
            taskHelper.setException(new ExportException("Nothing to export!"));
        }

        List<DataModel> series = Lists.newArrayList();
        List<DataModel> studies = Lists.newArrayList();

        for (DataModel dm : dataModels) {
            classifyModel(dm, series, studies);
        }

        // A mix of the two kinds is rejected before any task starts.
        if (!series.isEmpty() && !studies.isEmpty()) {
            throw new IllegalStateException("The List of DataModels that this object was " +
                                            "constructed with had both series and study DataModels. " +
                                            "This is not allowed.");
        }

        if (series.size() != 0) {
            exportSeries(series);
        } else if (studies.size() != 0) {
            findSeries(studies);
        }
    }

    /**
     * A model with a SeriesInstanceUID counts as a series; any other model counts as a study.
     */
    private static void classifyModel(DataModel dm, List<DataModel> series, List<DataModel> studies) {
        if (dm.getProperty(DicomAttribute.SeriesInstanceUID) != null) {
            series.add(dm);
        } else {
            studies.add(dm);
        }
    }

    /**
     * SeriesFindingCallable loads the studies' models, and SeriesFindingListener then feeds the
     * loaded results back into exportSeries.
     */
    private void findSeries(List<DataModel> studies) {
        dicomDirExporter.onMessage(DicomSearchLocalization.getLocalizedString("DataModelExporter.FindingSeries.Message"));
        CallListener<Map> callListener = new SeriesFindingListener(this);
        AsynchronousCallable callable = new SeriesFindingCallable(this, studies);
        taskHelper.startNewTask(callable, callListener);
    }


    /**
     * Entry for series models, reached from export() or after series finding. It drops
     * non-exportable series, fails if none remain, matches the rest to session Series, then loads
     * their locations with progress counted per series. SeriesLocationListener continues the chain
     * in resolveLocations.
     */
    final void exportSeries(List<DataModel> seriesDataModels) {
        if (cancelled) {
            return;
        }
        List<DataModel> filtered = filterExportable(seriesDataModels);
        // Returning here also means total below is never zero, so advanceProgress never divides by
        // zero.
        if (filtered.size() == 0) {
            taskHelper.setException(new ExportException("No exportable series found."));
            return;
        }

        dicomDirExporter.onMessage(DicomSearchLocalization.getLocalizedString("DataModelExporter.FindingLocations.Message"));

        resolveStudyInfo(filtered);
        // Checked again because resolveStudyInfo runs between the two checks and cancel() may have
        // been called meanwhile.
        if (cancelled) {
            return;
        }

        CompositeAsynchronousCallable asyncCallable =
            callListener -> LoaderUtilities.loadModelsWithListener(filtered, callListener);
        CallListener<Map> callListener = createLocationListener(filtered);
        // First 5 percent of the meter, filled in per-series fractions by
        // ProgressCompositeListener.
        ProgressMeter meter = progressMeter.advanceToNextStep(0.05);
        int total = filtered.size();
        CompositeCallListener progressListener = createProgressListener(callListener, meter, total);
        taskHelper.startNewTask(asyncCallable, progressListener);
    }
    
    /**
     * Groups the models by study and series over distinct modalities, then keeps only the series
     * that ExportableSeriesFilter accepts when wrapped as a DataModelDicomSource.
     */
    @VisibleForTesting
    static List<DataModel> filterExportable(List<DataModel> dataModels) {
        List<DataModel> seriesModels =
            LoaderUtilities.groupByStudyAndSeries(dataModels,
                                                  LoaderUtilities.distinctModalities());
        return filterSeries(seriesModels);
    }
    
    private static List<DataModel> filterSeries(List<DataModel> seriesModels) {
        return CollectionUtilities.filter8(seriesModels, DataModelExporter::isExportable);
    }

    private static boolean isExportable(DataModel model) {
        DataModelDicomSource dicomSource = new DataModelDicomSource(model);
        return ExportableSeriesFilter.isExportable(dicomSource);
    }

    private CallListener<Map> createLocationListener(final List<DataModel> dataModels) {
         return new SeriesLocationListener(this, dataModels);
    }

    /**
     * Called first by SeriesLocationListener and again by ArchiveRetrievalListener after each
     * retrieval, each time with the same dataModels. Series in the NEARLINE group are mapped by
     * series UID to the entries of mapBySeriesUid(dataModels) and retrieved; with no NEARLINE
     * group the export itself starts. Example: for three series with one nearline, one entry is
     * retrieved, then this method runs again on the retrieved series.
     */
    void resolveLocations(List series, List<DataModel> dataModels) {
        LoaderUtilities.attachSeries(series, studyInfo);

        Map collect =
            LoaderUtilities.groupBySeriesKey(series);

        List seriesToRetrieve = (List) collect.get(SeriesSource.NEARLINE);

        Map seriesMap = LoaderUtilities.mapBySeriesUid(dataModels);

        SeriesLocationTransformer transformer = new SeriesLocationTransformer(this, seriesMap);
        // Null means the grouping produced no NEARLINE key.
        if (seriesToRetrieve == null) {
            exportFromSession();
        } else {
            List retrievals = CollectionUtilities.collect(seriesToRetrieve, transformer);
            retrieveSeries(retrievals, dataModels);
        }
    }

    private void retrieveSeries(List retrievals, List<DataModel> dataModels) {
        dicomDirExporter.onMessage(DicomSearchLocalization.getLocalizedString("DataModelExporter.RetrievingSeriesFromArchive.Message"));
        CompositeAsynchronousCallable callable = new ArchiveRetrievalCallable(this, retrievals);
        taskHelper.startNewTask(callable, createArchiveListener(dataModels));
    }

    /**
     * Accumulating the outcomes means failures arrive inside the single result map that
     * ArchiveRetrievalListener checks.
     */
    private CompositeCallListener createArchiveListener(final List<DataModel> dataModels) {
        CallListener<Map> accumulate =
            new ArchiveRetrievalListener(this, dataModels);
        return new AccumulatingCallListener(accumulate);
    }

    /**
     * Wrapped in this order so that ProgressCompositeListener advances the meter only after each
     * partial outcome has reached the accumulating listener.
     */
    private static CompositeCallListener createProgressListener(CallListener<Map> callListener, ProgressMeter meter, int total) {
        return new ProgressCompositeListener(new AccumulatingCallListener(callListener), meter, total);
    }

    /**
     * Sets the meter to the completed fraction: for total 4 and currentCount 3 it advances to
     * 0.75. The cast to double keeps the division from truncating to 0.
     */
    static void advanceProgress(ProgressMeter meter, int total, int currentCount) {
        meter.advanceMeter(((double)currentCount)/total);
    }

    /**
     * The export task's result goes to ExportResultListener, which starts exportResults, or to
     * handleError on failure.
     */
    private void exportFromSession() {
        Callable<ExportResult<T, R>> exportCallable = createExportCallable();
        CallListener<ExportResult<T, R>> resultListener = new ExportResultListener(this);
        taskHelper.startNewTask(CallableUtilities.buildAsynchronousCallable(exportCallable, Invoker.EVENT_THREAD_INVOKER),
                                resultListener);
    }

    private Callable<ExportResult<T, R>> createExportCallable() {
        Callable<ExportResult<T, R>> exportCallable;

        // orElseThrow cannot throw here because isPresent is checked first; both branches take the
        // 0.85 step of the meter.
        if (searchFilter.isPresent() && searchFilter.orElseThrow(RuntimeException::new).isIncludeImages()){
            exportCallable = new DsaStudyLoader<>(session, studyInfo, seriesFilter, searchFilter, this.exportCallable,
                    dicomDirExporter, progressMeter.advanceToNextStep(0.85), taskHelper.getTaskController());
        } else {
            exportCallable = new DataExportTask<T, R>(session, studyInfo,
                                           seriesFilter, searchFilter,
                                           this.exportCallable,
                                           dicomDirExporter, progressMeter.advanceToNextStep(0.85),
                                           taskHelper.getTaskController());
        }
        return exportCallable;
    }

    /**
     * Last step. ExportResultCallable adds the handler's result-callable value to the export
     * result, then ExportResultProgressListener fills the final 10 percent and sets the run's
     * result.
     */
    void exportResults(ExportResult<T, R> result) {
        ProgressMeter evenMoreProgress = progressMeter.advanceToNextStep(0.1);
        Callable<ExportResult<T, R>> callable = new ExportResultCallable(this, result);
        CallListener<ExportResult<T, R>> callListener =
            new ExportResultProgressListener(this, evenMoreProgress);
        taskHelper.startNewTask(CallableUtilities.buildAsynchronousCallable(callable, Invoker.EVENT_THREAD_INVOKER),
                                callListener);
    }

    /**
     * An ExportException is recorded as it is, and any other exception is wrapped with the
     * message. Either way, the run ends with an aggregate of all recorded errors.
     */
    void handleError(Exception e, String message) {

        if (e instanceof ExportException) {
            recordError((ExportException) e);
        } else {
            recordError(new ExportException(message, e));
        }
        taskHelper.setException(new AggregateExportException(exportErrors));
    }

    /**
     * Matches each filtered model to a Series in the session's SeriesSet by SeriesInstanceUID, or
     * creates one from the model and its DATA_SOURCE_PROPERTY when none exists, and adds it to
     * studyInfo. A found Series without a data source provider is logged as an error but still
     * added.
     */
    private void resolveStudyInfo(List<DataModel> filtered) {

        SeriesSet seriesSet = session.getSeriesSet();
        for (DataModel model : filtered) {
            Series series = seriesSet.getSeries((String)model.getProperty(DicomAttribute.SeriesInstanceUID));
            if (series != null) {
                if (series.getDataSourceProvider() == null) {
                    DebugUtilities.printError("A series found using the old \"SearchSession\" based engine " +
                                               "found. This is not allowed.");
                }
                studyInfo.add(series);
            } else {
                series = seriesSet.makeSeries(new DataModelDicomSource(model),
                                                (DataSource)model.getProperty(DataSource.DATA_SOURCE_PROPERTY));

                studyInfo.add(series);
            }
            // Called for every series, whether found or newly made.
            series.releaseViewReference();
        }
    }

    /**
     * Logs each error as it is recorded; the list keeps them for the aggregate exception.
     */
    void recordError(ExportException ee) {
        DebugManager.getDefault().printException("Exception while exporting/burning:", ee);
        exportErrors.add(ee);
    }

    /**
     * Cancels the running task first, then sets the flag that makes later exportSeries calls
     * return early.
     */
    @Override
    public void cancel() {
        taskHelper.getTaskController().cancel();
        cancelled = true;
        DebugManager.getDefault().printTrace("User cancelled the export/burn.");
    }
    
}
