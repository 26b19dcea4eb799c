/*
 * Static helpers for finding and loading series across data sources. searchWithScope chains two
 * asynchronous stages on one TaskControllerHelper: a multi-source study search, then per-model
 * study loads whose series models are deduplicated by preferred data source. loadGroups fetches
 * series locations per data source and merges every source's task into one controller. Other
 * helpers turn models into Series in the session's SeriesSet, load series data synchronously, pick
 * the viewing frame for a request, and rebuild SeriesRecord and StudyRecord beans from a Series.
 */
package com.syrobex.viewer.mainframe.load;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import MelvaVo.ErrorReporter;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.SeriesInUseRegistry;
import MelvaVo.SeriesRecord;
import MelvaVo.SeriesStatus;
import MelvaVo.StudyRecord;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.MissingImageRecord;
import Viewer.Gui.Mainframe.MissingImagesTracker;
import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameManager;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Load.SeriesLoadListener;
import Viewer.Session.ViewerSession;
import Viewer.Session.ViewerWindowState;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.XmlSeriesHeader;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;
import Viewer.Event.WorkflowItemEvent;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.datasource.SeriesAvailability;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.export.dicomdir.SeriesLoader;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class LoaderUtilities {
    /**
     * Passed both to searchStudies' search call and to loadModels' doAllFunctions call.
     */
    private static final int parallelism = 2;
    /**
     * Maps a Series to the SeriesSource returned by its getDataSource().
     */
    public static final Transformer studyIdTransformer = new StudyInfoIdTransformer();
    /**
     * Maps a DataModel to its series instance UID; mapBySeriesUid keys its map with it.
     */
    public static final Transformer seriesUidTransformer = new SeriesUidTransformer();

    /**
     * Sends all study UIDs in one EXACTLYIN match. requireNonNull makes a source without a search
     * view fail here with NullPointerException.
     */
    public static TaskController<StudyResults> searchStudies(DataSource source,
            Set<String> studyIds) {
        return Objects.requireNonNull(source.getSearchView()).search(studyUidsMatch(studyIds),
                parallelism, true, SearchScope.SEARCH_INTERNAL);
    }

    /**
     * Wraps each model in a ModelCallable bundle and runs them all through the event thread
     * invoker. The AccumulatingCallListener gathers each model's outcome, so the listener receives
     * one Map of results, as SeriesResultsListener expects.
     */
    public static TaskController loadModels(List<DataModel> models, CallListener listener) {
        List carefullyBundled = (List) CollectionUtils.collect(models,
                new ModelCallableBundler());
        return AsynchronousCallableExecutor.doAllFunctions(carefullyBundled,
                new AccumulatingCallListener<>(listener),
                Invoker.EVENT_THREAD_INVOKER, parallelism);
    }

    /**
     * First deduplicates the models by series UID, keeping the copy from the earliest source in
     * the manager's order. It then groups their SeriesKeys by each model's DATA_SOURCE_PROPERTY.
     * Example: if the same series comes from sources A and B and A is listed first, the result has
     * one key, under A only.
     */
    public static Map<DataSource, List<SeriesKey>> groupByDataSource(List<DataModel> models) {
        List<DataModel> orderedModels = sortBySourceOrder(models, dataSourcesInOrder());
        Transformer modelToKeyTransformer = new ModelSeriesKeyTransformer();
        Transformer modelToDataSourceTransform = new DataModelBuilder.GetPropertyTransformer(
                DataSource.DATA_SOURCE_PROPERTY);
        return CollectionUtilities.groupRelated(orderedModels, modelToDataSourceTransform,
                modelToKeyTransformer);
    }

    /**
     * Groups the models per data source and starts the location lookups, with the given listener
     * added to the merged controller.
     */
    public static TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> loadModelsWithListener(
            List<DataModel> models,
            CompositeCallListener<SeriesSource, SeriesKey> listener) {
        return loadGroupsTo(groupByDataSource(models), listener);
    }

    /**
     * Locates the series of the models, grouped by data source, so that the adapter receives each
     * series key with its source. The returned controller is registered with the context, so
     * cancelling the context also cancels these loads.
     */
    public static void loadInto(LoadContext context, List<DataModel> models,
            com.syrobex.viewer.mainframe.load.LoadCallback callback) {
        CallListener listnr = new LoadResultAdapter(callback);
        context.addCancellable(loadModelsWithListener(models, new AccumulatingCallListener(listnr)));
    }

    public static TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> loadStudies(
            ImmutableList<Series> series,
            com.syrobex.viewer.mainframe.load.LoadCallback callback) {
        // Groups the series by data source provider, each keyed by study and series UID, and
        // locates them. Results are reported through a LoadResultAdapter.
        return loadGroupsWithFallback(groupByStudyAndSeries(series), callback);
    }

    @Deprecated
    public static TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> loadGroupsWithFallback(
            Map<DataSource, List<SeriesKey>> groups,
            com.syrobex.viewer.mainframe.load.LoadCallback callback) {
        LoadResultAdapter adapter = new LoadResultAdapter(callback);
        return loadGroupsTo(groups, new AccumulatingCallListener(adapter));
    }

    /**
     * Starts one locateSeries call per data source. All of them feed one
     * CompositeResultListener, which passes partial results to a shared controller and completes
     * it after the last task ends. The listener counts finished tasks against taskList's size, so
     * every started task must be added to taskList.
     */
    public static TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> loadGroups(
            Map<DataSource, List<SeriesKey>> groups) {
        // Both the composite cancellable and the result listener read this list. Cancelling the
        // controller therefore cancels every task in it, and completion waits for all of them.
        List<Cancellable> taskList = new ArrayList<>();
        Cancellable cancellable = CancellableUtilities.createComposite(taskList);
        BasicCompositeTaskController controller = new BasicCompositeTaskController();
        controller.addCancellable(cancellable);
        // Controller callbacks are delivered through the event thread invoker.
        controller.setInvoker(Invoker.EVENT_THREAD_INVOKER);
        CompositeResultListener resultListener = new CompositeResultListener(controller, taskList);
        // One locateSeries task per source, each given only the keys grouped for that source.
        for (DataSource src : groups.keySet()) {
            TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> loadTask = src
                    .getSearchView().locateSeries(groups.get(src));
            CompositeCallListener.addCompositeCallListenerTo(loadTask, resultListener);
            taskList.add(loadTask);
        }
        if (groups.isEmpty()) {
            // nothing was submitted to complete the op.
            controller.complete();
        }
        return controller;
    }

    @Deprecated
    public static TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> loadGroupsTo(
            Map<DataSource, List<SeriesKey>> groups,
            CompositeCallListener<SeriesSource, SeriesKey> listener) {
        // Adds the caller's listener to the merged controller that loadGroups returns.
        return CompositeCallListener.addCompositeCallListenerTo(loadGroups(groups), listener);
    }

    /**
     * Sorts the models by the position of their data source in the given list and keeps the
     * first model found for each series instance UID.
     */
    public static List<DataModel> sortBySourceOrder(List<DataModel> models,
            final List<DataSource> orderedSources) {
        // A model whose source is not in the list gets index -1, so it sorts before every listed
        // one. Example: with order [A, B], models from B, from an unlisted source and from A sort
        // as unlisted, A, B.
        return uniqueByProperty(CollectionUtilities.sort(models, new Comparator<DataModel>() {
            @Override
            public int compare(DataModel thisId, DataModel thatId) {
                return orderedSources
                        .indexOf(thisId.getProperty(DataSource.DATA_SOURCE_PROPERTY)) -
                        orderedSources.indexOf(
                        thatId.getProperty(DataSource.DATA_SOURCE_PROPERTY));
            }
        }), DicomAttribute.SeriesInstanceUID);
    }

    /**
     * Orders the sources as their series stand in the given list. Sources whose series is not in
     * the list keep their order after all the others.
     */
    public static ImmutableList<SeriesSource> sortBySourceOrder(List<Series> series,
            ImmutableList<SeriesSource> sources) {
        // Example: series [s1, s2] and sources for s2, s9 and s1 give s1, s2, s9, because s9 is
        // unlisted and gets Integer.MAX_VALUE. The sort is stable, so unlisted sources keep their
        // relative order.
        final List<String> seriesUids = new ArrayList<>(series.size());
        for ( Series s : series ) {
            seriesUids.add(s.getSeriesInstanceUid());
        }
        List<SeriesSource> sorted = new ArrayList<>(sources);
        sorted.sort(Comparator.comparingInt(source -> {
            int index = seriesUids.indexOf(source.getSeriesInstanceUid());
            return index < 0 ? Integer.MAX_VALUE : index;
        }));
        return ImmutableList.copyOf(sorted);
    }

    /**
     * Keeps the first model met for each property value. The result is taken from a HashMap, so
     * its order is the map's, not the input's. Models whose property is null share the null key,
     * and only the first of them is kept.
     */
    private static List<DataModel> uniqueByProperty(List<DataModel> models,
            ModelProperty property) {
        Map<String, DataModel> uniqueModels = new HashMap<String, DataModel>();
        for ( DataModel model : models ) {
            String propertyValue = (String) model.getProperty(property);
            if ( uniqueModels.containsKey(propertyValue) ) {
                continue;
            }
            uniqueModels.put(propertyValue, model);
        }
        return new ArrayList<>(uniqueModels.values());
    }

    /**
     * All data sources known to the data source manager, in its order; this order decides which
     * copy of a duplicated series is kept.
     */
    public static List<DataSource> dataSourcesInOrder() {
        return ViewerServiceHub.getInstance().getDataSourceManager().getAllDataSources();
    }

    public static Match patientAccessionMatch(String accessionNumber, String patientId) {
        return MatchValidator.createMatch(new Term[]{
                new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, patientId),
                new Term(DicomAttribute.AccessionNumber.getName(), Operator.EQUALS,
                        accessionNumber)});
    }

    public static Match studyUidMatch(String studyUid) {
        return MatchValidator
                .createMatch(new Term[]{new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS,
                        studyUid)});
    }

    public static Match patientIdMatch(String patientId) {
        return MatchValidator.createMatch(new Term[]{
                new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, patientId)});
    }

    public static Match accessionNumberMatch(String accessionNumber) {
        return MatchValidator.createMatch(new Term[]{
                new Term(DicomAttribute.AccessionNumber.getName(), Operator.EQUALS,
                        accessionNumber)});
    }

    /**
     * Copies the IDs into a set, so duplicate patient IDs are dropped before joining.
     */
    public static Match patientIdsMatch(Collection<String> patientIds) {
        return attributeInMatch(DicomAttribute.PatientID, new HashSet<>(patientIds));
    }

    public static Match studyUidsMatch(Set<String> studyIds) {
        return attributeInMatch(DicomAttribute.StudyInstanceUID, studyIds);
    }

    /**
     * Joins every value into one operand for a single EXACTLYIN term, so one search covers all
     * values.
     */
    private static Match attributeInMatch(DicomAttribute searchAttribute, Set<String> searchValues) {
        String bigValue = Operator.joinOperand(searchValues);
        return MatchValidator.createMatch(new Term[]{
                new Term(searchAttribute.getName(), Operator.EXACTLYIN, bigValue)});
    }

    /**
     * For each model, gets or creates its Series and adds it to recordMap. The view reference is
     * released only after recordMap holds the series.
     */
    public static void populateStudies(List models, SeriesSet seriesSet,
            ReferencedSeriesSet recordMap) {
        for ( DataModel model : (List<DataModel>) models ) {
            Series table = seriesSet
                    .makeSeries(new DataModelDicomSource(model),
                            (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY));
            recordMap.add(table);
            table.releaseViewReference();
        }
    }

    /**
     * calls {@link Series#setDataSource(SeriesSource)} on the corresponding
     * {@link Series} in the given recordMap.
     */
    public static void attachSeries(List seriesList, ReferencedSeriesSet recordMap) {
        // A source whose UID has no series in recordMap is skipped.
        for ( SeriesSource s : (List<SeriesSource>) seriesList ) {
            Series model = recordMap.getSeries(s.getSeriesInstanceUid());
            if ( model == null ) {
                continue;
            }
            model.setDataSource(s);
        }
    }

    /**
     * Loads each series of recordMap in turn on the calling thread and returns a map from each
     * failed source to its Throwable. Series whose modality has images are fully loaded through
     * SeriesLoader, and the others get only a series header. Image series are marked in use while
     * loading, and every UID is unmarked in the finally. Each success is reported to the listener
     * and removed from recordMap.
     */
    public static Map loadSeriesBlocking(final ViewerSession session, ReferencedSeriesSet recordMap,
            double visualCaptureRatio, SeriesLoadListener listener) {
        Map loadFailures = new HashMap();
        // Series whose data source is null are dropped here, so they are neither loaded nor
        // reported.
        List<SeriesSource> dataSources = CollectionUtilities.collectIgnoreNull(recordMap.getAllSeries(),
                studyIdTransformer);
        SeriesSet seriesSet = session.getSeriesSet();
        DatasetLoaderManager loaderManager = session.getDatasetLoaderManager();
        for ( SeriesSource src : dataSources ) {
            Series series = seriesSet.getSeries(src.getSeriesInstanceUid());
            series.releaseViewReference();
            try {
                if (series.getModality().isModalityWithImages()) {
                    SeriesLoader loader = new SeriesLoader(loaderManager, src, visualCaptureRatio);
                    SeriesInUseRegistry.getInstance()
                            .addInUse(src.getSeriesInstanceUid());
                    loader.loadSeries(ProgressMeter.NULL_PROGRESS_METER);
                } else {
                    DicomObjectSupplierLoader
                            .createSeriesHeader(session, src, DicomObjectSupplierListProducerFactory.create());
                }
                DebugManager.getDefault().printTrace(MessageFormat.format(
                        "LoaderUtilities.waitForAllDataBlocking() successfully downloaded -> {0} from {1}",
                        src.getSeriesInstanceUid(), series.getDataSourceProvider()
                                .getName()));
                listener.onSeriesOpened(series);
                recordMap.remove(series);
            } catch ( Throwable e ) {
                loadFailures.put(src, e);
                listener.onSeriesFailed(src, e);
            } finally {
                SeriesInUseRegistry.getInstance()
                        .removeInUse(src.getSeriesInstanceUid());
            }
        }
        return loadFailures;
    }

    /**
     * Groups the sources by their availability.
     */
    public static Map<SeriesAvailability, List<SeriesSource>> groupBySeriesKey(
            List<SeriesSource> seriesKeys) {
        return CollectionUtilities.groupRelated(seriesKeys, new DataSourceKeyTransformer());
    }

    public static Map<String, DataModel> mapBySeriesUid(List<DataModel> models) {
        return CollectionUtilities.createMutableMap(models, seriesUidTransformer);
    }

    /**
     * With failOnError true, errors from some sources are only logged, and models from the other
     * sources still come through.
     */
    public static TaskController<ImmutableList<DataModel>> searchAndLoad(Match match,
            List<DataSource> sources, CallListener<ImmutableList<DataModel>> listener) {
        return searchWithScope(match, sources, SearchScope.SEARCH_INTERNAL, listener, true);
    }

    private static CallListener<Map> resultsListener(TaskControllerHelper helper,
            List<DataSource> sources, boolean failOnError) {
        return new StudyResultsListener(failOnError, helper);
    }

    static CallListener<Map> seriesResultsListener(TaskControllerHelper helper,
            boolean failOnError) {
        return new SeriesResultsListener(failOnError, helper);
    }

    /**
     * Starts the two-stage search. CompositeSearchCallable runs the multi-source search, and its
     * per-source results are accumulated into one Map for StudyResultsListener, which starts the
     * per-model loads on the same helper. The returned controller ends with the deduplicated
     * series models. It ends with a BaseRequestPerformer error instead when failOnError is false
     * and a stage produced any exception.
     */
    public static TaskController<ImmutableList<DataModel>> searchWithScope(Match match,
            List<DataSource> sources, SearchScope scope,
            CallListener<ImmutableList<DataModel>> listener, boolean failOnError) {
        TaskControllerHelper helper = new TaskControllerHelper(listener,
                Invoker.EVENT_THREAD_INVOKER, null);
        CompositeAsynchronousCallable searchCall = new CompositeSearchCallable(sources, match, scope);

        helper.startNewTask(searchCall,
                new AccumulatingCallListener(resultsListener(helper, sources, failOnError)));
        return helper.getTaskController();
    }

    /**
     * Formats each term as "description: value", using the DICOM description when the attribute
     * name is known and the raw name otherwise. With two terms whose names are unknown, a=1 and
     * b=2, the result is "a: 1 (b: 2)". A single term gets no parentheses, and a null clause gives
     * the empty string.
     */
    public static String describeClause(Clause clause) {
        if ( clause == null ) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        boolean first = true;
        Iterator i = clause.getTermList().iterator();
        while ( i.hasNext() ) {
            Term t = (Term) i.next();
            DicomAttribute attr = DicomAttribute.getAttributeFromName(t.getAttribute());

            if ( attr != null ) {
                buf.append(attr.getDescription() + ": " + t.getValue());
            } else {
                buf.append(t.getAttribute() + ": " + t.getValue());
            }
            if ( i.hasNext() && first ) {
                buf.append(" (");
                first = false;
            }
        }
        if ( !first ) {
            buf.append(")");
        }

        return buf.toString();
    }

    /**
     * Unwraps each ExecutionException to its cause, in input order.
     */
    public static List<Throwable> extractCauses(List<ExecutionException> unwrappables) {
        List<Throwable> causes = Lists.newArrayList();
        for ( ExecutionException unwrappable : unwrappables ) {
            causes.add(unwrappable.getCause());
        }
        return causes;
    }

    /**
     * Creates or fetches a Series for each model the frame can view. It returns those that are not
     * hidden and for which the session's addSeries returns true. Hidden series are never offered
     * to the session. Every series has its view reference released, whether or not it is returned.
     */
    public static List<Series> toStudyInfos(List<DataModel> models, ViewingFrame frame) {
        SeriesSet seriesSet = frame.getSession().getSeriesSet();
        List<Series> studyInfos = Lists.newArrayList();
        List<DataModel> unblockedModels = frame.filterViewable(models);
        for ( DataModel model : unblockedModels ) {
            Series table = seriesSet.makeSeries(new DataModelDicomSource(model),
                    (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY));
            if ( !SeriesGrouper.isHidden(table) && frame.getViewerSession().addSeries(table) ) {
                studyInfos.add(table);
            }
            table.releaseViewReference();
        }
        return studyInfos;
    }

    /**
     * Returns true when a frame bound to this study and patient was selected.
     */
    public static boolean loadItemIntoSession(ViewingFrameManager manager, String patientId,
            String studyId) {
        Predicate<ViewingFrame> pred = frameMatching(new UniversalWorkflowItemId(studyId, patientId));
        return loadIntoFrame(manager, pred);
    }

    /**
     * Fires a workflow item event on the primary frame only when the selection changed and a
     * primary frame exists.
     */
    public static boolean loadIntoFrame(ViewingFrameManager manager,
            Predicate<ViewingFrame> pred) {
        boolean changed = manager.selectFrameMatching(pred);
        ViewingFrame primary = manager.getPrimaryWindow();
        if ( changed && primary != null ) {
            primary.fireEvent(new WorkflowItemEvent(primary));
        }
        return changed;
    }

    public static Predicate<ViewingFrame> frameMatching(UniversalWorkflowItemId workflowItem) {
        return new ViewingFramePredicate(workflowItem);
    }

    public static void requestLoad(MissingImagesTracker listener, List<SeriesSource> sources) {
        listener.addNewImages(toLoadItems(sources));
    }

    /**
     * Records equal to one already added are dropped by the set builder.
     */
    private static ImmutableSet<MissingImageRecord> toLoadItems(List<SeriesSource> sources) {
        ImmutableSet.Builder<MissingImageRecord> items = ImmutableSet.builder();
        for ( SeriesSource source : sources ) {
            // Sources with a sort order of zero or below are left out. Only PacsSeriesLocation
            // sources carry a host into the record.
            if ( source.getSortOrder() <= 0 ) {
                continue;
            }
            String server = "";
            if ( source instanceof PacsSeriesLocation ) {
                server = ((PacsSeriesLocation) source).getHost();
            }
            items.add(new MissingImageRecord(
                    source.getSeriesInstanceUid(), server, source.getSortOrder()));
        }
        return items.build();
    }

    /**
     * Looks up each source's model by its series UID in seriesUidMap.
     */
    public static List<DataModel> resolveModels(List<SeriesSource> sources,
            Map<String, DataModel> seriesUidMap) {
        return CollectionUtilities.collectIgnoreNull(sources, new ModelLookupFunction(seriesUidMap));
    }

    public static MelvaVo.LoadCallback createLoadHandler(ViewerSession session) {
        return new LoadRequestHandler(session);
    }

    /**
     * LOAD_IN_NEW uses the last window and LOAD_IN_PRIMARY the primary one. Every other type,
     * ADD_TO_CURRENT included, uses the secondary window.
     */
    public static ViewingFrame selectFrame(LoadRequestType reqType, ViewerWindowState frameState) {
        if ( reqType == LoadRequestType.LOAD_IN_NEW ) {
            return frameState.getLastWindow();
        } else if ( reqType == LoadRequestType.LOAD_IN_PRIMARY ) {
            return frameState.getPrimaryWindow();
        } else {
            return frameState.getSecondaryWindow();
        }
    }

    /**
     * Returns the frame to load into, or null when no frame is found or the frame refuses the
     * load. ADD_TO_CURRENT skips startLoad and always uses the selected frame; other types need
     * startLoad to accept the workflow item. The chosen frame is brought to the front and recorded
     * as the secondary window, which later requests of other types select.
     */
    public static ViewingFrame resolveFrame(ViewerWindowState frameState, LoadContext context,
            UniversalWorkflowItemId workflowItem) {
        LoadRequestType reqType = context.getRequestType();
        ViewingFrame selectedFrame = selectFrame(reqType, frameState);
        if ( selectedFrame == null ) {
            Log.warning("Could not determine ViewingFrame to load from!"
                    + " This shouldn't happen! " + reqType + " UWII:" + workflowItem);
            return null;
        }
        if ( reqType == LoadRequestType.ADD_TO_CURRENT
                || selectedFrame.getFrameState().startLoad(workflowItem, context) ) {
            PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(selectedFrame);
            frameState.setSecondaryWindow(selectedFrame);
            return selectedFrame;
        }
        return null;
    }

    /**
     * Groups the series by data source provider, with each entry a SeriesKey of study and series
     * UID, and returns an immutable copy.
     */
    public static ImmutableMap<DataSource, List<SeriesKey>> groupByStudyAndSeries(
            List<Series> studyIndex) {

        return ImmutableMap.copyOf(CollectionUtilities.groupRelated(studyIndex, new StudyInfoKeyTransformer(),
                new StudyInfoSeriesKeyTransformer()));
    }

    /**
     * Keeps the first model seen for each study and series UID pair whose modality is one of the
     * given ones, in input order.
     */
    public static List<DataModel> groupByStudyAndSeries(List<DataModel> models,
            Set<Modality> modalities) {
        // The LinkedHashMap keeps input order. Its key is a two-item list, so the same series UID
        // under two different studies counts twice.
        Map<List<Object>, DataModel> uniqueModels = new LinkedHashMap<>();
        for ( DataModel model : models ) {
            String modality = (String) model.getProperty(DicomAttribute.Modality);
            if ( modalities.contains(Modality.getInstance(modality)) ) {
                uniqueModels.putIfAbsent(Arrays.asList(
                        model.getProperty(DicomAttribute.StudyInstanceUID),
                        model.getProperty(DicomAttribute.SeriesInstanceUID)), model);
            }
        }
        return new ArrayList<>(uniqueModels.values());
    }

    /**
     * Every known modality, Unknown included.
     */
    public static Set<Modality> distinctModalities() {
        return new HashSet<>(Modality.getAllModalities());
    }

    /**
     * Rebuilds a DataModel for each Series and maps the models by series UID.
     */
    public static Map<String, DataModel> seriesModelMap(Collection<Series> studyIndex) {
        Function<DataModel, String> mapKey = new SeriesUidFunction();
        return CollectionUtilities.createMap(toDataModels(studyIndex), mapKey);
    }

    private static List<DataModel> toDataModels(Collection<Series> studies) {
        Function<Series, DataModel> xformFunc = new StudyInfoToModel();
        return CollectionUtilities.collect(studies, xformFunc);
    }

    /**
     * Reuses an existing SeriesRecord when the header carries one: an XmlSeriesHeader's source, or
     * a non-null record stored under IntelePacsFactory.seriesProperty in a DataModelDicomSource's
     * model. Otherwise it builds a new record with its own new StudyRecord from the series' header
     * and data. Internal series are marked ONLINE and not offline; all others are marked UNKNOWN.
     */
    static SeriesRecord buildSeriesInfo(Series study) {
        SeriesHeader header = study.getHeader();
        if ( header instanceof XmlSeriesHeader ) {
            SeriesRecord source = ((XmlSeriesHeader) header).getSource();
            return source;
        }

        if ( header instanceof DataModelDicomSource ) {

            SeriesRecord info = (SeriesRecord) ((DataModelDicomSource) header)
                    .getDataModel()
                    .getProperty(IntelePacsFactory.seriesProperty);
            if ( info != null ) {
                return info;
            }
        }

        StudyRecord studyInfo = buildStudyInfo(study);

        Map<String, Object> seriesTags = new HashMap<String, Object>();
        seriesTags.put("Mod", study.getModality().getModalityString());
        seriesTags.put("SerInsUID", study.getSeriesInstanceUid());
        seriesTags.put("Image%", String.valueOf(study.getNumberOfImages()));

        if ( study.getDataSource() == InternalStudySource.INTERNAL ) {
            seriesTags.put("Status", SeriesStatus.ONLINE);
        } else {
            seriesTags.put("Status", SeriesStatus.UNKNOWN);
        }
        seriesTags.put("SerNum", header.getSeriesNumber());
        seriesTags.put("SerDes", study.getSeriesDescription());

        seriesTags.put("PatID", header.getPatientId());
        seriesTags.put("PName", header.getPatientName());

        SeriesRecord serieBean = new SeriesRecord(seriesTags, studyInfo);
        // The study record lists this series, and the series is built with a reference to the
        // study.
        studyInfo.addSeries(serieBean);
        serieBean.setSeriesDate(study.getSeriesDate());
        serieBean.setSeriesLocation(study.getDataSource());
        if ( study.getDataSource() == InternalStudySource.INTERNAL ) {
            serieBean.setOffline(false);
        }

        return serieBean;
    }

    /**
     * Builds a study record from the series header and its Study. Status is always UNKNOWN, and
     * the date is set only when the study has one.
     */
    private static StudyRecord buildStudyInfo(Series study) {

        SeriesHeader header = study.getHeader();
        Study temp = study.getStudy();
        Map<String, Object> studyTags = new HashMap<String, Object>();
        studyTags.put("PatID", header.getPatientId());
        studyTags.put("StuInsUID", header.getStudyInstanceUid());
        studyTags.put("Ser%", String.valueOf(temp.getSeriesCount()));
        studyTags.put("PName", header.getPatientName());
        studyTags.put("AccNum", header.getStudyAccessionNumber());
        // Lists each distinct modality of the study's series once, joined by StudyRecord.joinUids.
        studyTags.put("Mod", modalityList(temp));
        studyTags.put("StuDes", temp.getStudyDescription());
        studyTags.put("Status", SeriesStatus.UNKNOWN);
        StudyRecord infoBean = new StudyRecord(studyTags);
        Date studyDate = temp.getStudyDate();
        if ( studyDate != null ) {
            infoBean.setStudyDate(studyDate);
        }
        return infoBean;
    }

    private static String modalityList(Study study) {
        return StudyRecord.joinUids(distinctModalities(study));
    }

    /**
     * Keeps the order of first occurrence; series CT, MR, CT give CT, MR.
     */
    private static List<String> distinctModalities(Study study) {
        List<String> modalities = new ArrayList<String>();
        for ( Series series : study.getSeriesList() ) {
            String s = series.getModality().getModalityString();
            if ( modalities.contains(s) ) {
                continue;
            }
            modalities.add(s);
        }
        return modalities;
    }

    /**
     * Logs each exception, then shows one message giving their count; an empty list reports
     * nothing.
     */
    public static void reportLocationErrors(ViewerSession session,
            List<ExecutionException> exceptions) {
        if ( exceptions.isEmpty() ) {
            return;
        }
        for ( ExecutionException e : exceptions ) {
            Log.warning("Could not get a SeriesLocation. Exception is: " + e);
        }
        ErrorReporter.getInstance().reportMessage(session,
                "Error getting the series location of " + exceptions.size() + " series. "
                        + "These series will not be loaded.");
    }

    /**
     * Keeps, in input order, the sources whose series exist in the set but have no series reader
     * yet; sources with no series are skipped. The finally releases each series' view reference
     * even if hasSeriesReader throws.
     */
    public static ImmutableList<SeriesSource> filterUnloaded(SeriesSet set,
            ImmutableList<SeriesSource> sources) {
        List<SeriesSource> unloaded = new ArrayList<>(sources.size());
        for ( SeriesSource srcA : sources ) {
            Series seriesA = set.getSeries(srcA.getSeriesInstanceUid());
            if ( seriesA == null ) {
                continue;
            }
            try {
                if ( !seriesA.hasSeriesReader() ) {
                    unloaded.add(srcA);
                }
            } finally {
                seriesA.releaseViewReference();
            }
        }
        return ImmutableList.copyOf(unloaded);
    }

}
