/*
 * Implements SearchService by running match expressions through two SearchFactory instances and
 * locating series through a SeriesRetrieverFactory. search validates and strips the match, runs
 * the series factory asynchronously, wraps and tags each model with the data source, then trims to
 * the limit. loadStudies queries by StudyInstanceUID, composes each returned model with the given
 * series result and stores the results in seriesCache. locateSeries reads that cache to build
 * retriever bundles, which a SearchCoordinator runs. setDataSource must run once before any of
 * these tag models, and task results are delivered through the event thread invoker.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchFactory;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SearchService;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

/**
 * GenericSeriesSearcher provides a generic implementation of the SearchService.
 * <p>
 * Searches are run through the given SearchFactories, and SeriesSources are located through the SeriesRetrieverFactory
 * using previously cached series models.
 */
public class GenericSeriesSearcher implements SearchService {

    /**
     * Static, so every searcher shares this executor, and seriesBundle submits each retriever task
     * to it.
     */
    static final Executor EXECUTOR = new BoundedExecutor(5, ThreadCache.getUnderlyingThreadCache());
    private static final boolean ENABLED = true;

    final SearchFactory seriesFactory;
    /**
     * studyFactory is run by loadStudies with a studyMatch and a limit of -1; seriesFactory is run
     * by search.
     */
    final SearchFactory studyFactory;

    private final SeriesRetrieverFactory retrieverFactory;

    /**
     * The data source must be supplied after construction
     */
    private DataSource dataSource;

    /**
     * Filled by loadStudies on success and read by locateSeries. Models are held weakly, so a hit
     * needs the model to still be reachable elsewhere.
     */
    private final SeriesModelCache seriesCache = new SeriesModelCache();

    public GenericSeriesSearcher(SearchFactory seriesFactory, SearchFactory studyFactory,
            SeriesRetrieverFactory retrieverFactory) {
        this.seriesFactory = seriesFactory;
        this.studyFactory = studyFactory;
        this.retrieverFactory = retrieverFactory;
    }

    private DataSource getDataSource() {
        // Throws NullPointerException until setDataSource has run, and every path that tags models
        // goes through here.
        return Preconditions.checkNotNull(dataSource, "mDataSource has not yet been initialized");
    }

    public void setDataSource(DataSource datasource) {
        // One-shot: a second call throws IllegalStateException. A null argument throws
        // NullPointerException before the assignment, so the field stays unset.
        Preconditions.checkState(dataSource == null, "mDataSource is already set.");
        this.dataSource = Preconditions.checkNotNull(datasource);
    }

    /**
     * Returns the name of the attached DataSource.
     */
    public String getSourceName() {
        return getDataSource().getName();
    }

    @Override
    public TaskController<StudyResults> search(Match searchMatch, int resultLimit, boolean isAdvanced, SearchScope searchScope) {
        // Validation runs on the match as given, before unknown attributes are stripped, so a
        // badly formed expression throws IllegalArgumentException here instead of inside the task.
        MatchValidator.validate(searchMatch);
        searchMatch = MatchValidator.stripUnknownAttributes(searchMatch);

        // Example: resultLimit 50 asks the factory for 51, and 0 asks for 1, while -1 (no limit)
        // passes through unchanged.
        int searchLimit = -1 == resultLimit ? -1 : resultLimit + 1; // one extra to detect an exceeded limit

        // Order matters: the models are wrapped and keyed on StudyInstanceUID, then given the data
        // source property that the wrappers' hashCode and equals read, then cut to resultLimit.
        return // start a series searcher
        CallableUtilities.executeAsync(seriesFactory.create(searchMatch, searchLimit))
                .mapResult(GenericSeriesSearcher::wrapSeriesModels) // make it comparable
                .mapResult(this::setDataSourceOn) // set this data source
                .mapResult((list) -> trimResults(list, resultLimit))
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public TaskController<List<DataModel>> loadStudies(DataModel seriesResult) {

        String studyInstanceUid = (String) seriesResult.getProperty(DicomAttribute.StudyInstanceUID);

        // A missing UID is only logged; the query is still built, with a null value in its single
        // term.
        if (studyInstanceUid == null) {
            DebugManager.getDefault().printTrace("Study DataModel has no studyInstanceUid: " + seriesResult);
        }

        Match studyMatch = studyMatch(studyInstanceUid);

        // Each returned model is wrapped, tagged, composed with seriesResult and keyed on
        // SeriesInstanceUID. Only a successful result is added to seriesCache.
        return CallableUtilities.executeAsync(studyFactory.create(studyMatch, -1))
                .mapResult(list -> CollectionUtilities.<DataModel, DataModel>collect8(list, model -> new WrappedDataModel(model)))
                .mapResult(this::setDataSourceOn) // set this data source
                .mapResult((list) -> combineWithStudy(list, seriesResult))
                .onSuccess(this::cacheModels)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> locateSeries(List<SeriesKey> seriesList) {

        // use cached series models where available
        List<AsynchronousCallableBundle<SeriesSource, SeriesKey>> missingBundles = new ArrayList<>(seriesList.size());
        List<SeriesKey> foundBundles = new ArrayList<>();

        // missingBundles gets a retriever bundle for each key with a live cached model, and
        // foundBundles gets each key without one. Both lists keep the input order.
        for (SeriesKey seriesKey : seriesList) {
            DataModel cacheModel = seriesCache.getModel(seriesKey.getSeriesInstanceUid());
            if (cacheModel != null) {
                missingBundles.add(seriesBundle(seriesKey, cacheModel));
            } else {
                foundBundles.add(seriesKey);
            }
        }

        // Every result leaving the coordinator passes through setDataSourceIfMissing.
        return streamBundles(missingBundles, foundBundles).mapResultStream(this::setDataSourceIfMissing);

    }

    /**
     * Exceptional results pass through untouched. A successful SeriesSource gets this searcher's
     * data source only when it has none, because SeriesSource.setDataSource rejects a second
     * assignment.
     */
    private FunctionResultBundle<SeriesSource, SeriesKey> setDataSourceIfMissing(FunctionResultBundle<SeriesSource, SeriesKey> functionResultsPair) {
        if (functionResultsPair.getFunctionResult().isException()) {
            return functionResultsPair;
        }
        SeriesSource model = functionResultsPair.getFunctionResult().getResult();
        if (model.getDataSource() == null) {
            model.setDataSource(dataSource);
        }
        return functionResultsPair;
    }

    private TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> streamBundles(List<AsynchronousCallableBundle<SeriesSource, SeriesKey>> postBundles,
            List<SeriesKey> seriesList) {

        SearchCoordinator coordinator = new SearchCoordinator(this, postBundles, seriesList);
        // start is called before the stream is returned, so work is already running when the
        // caller receives it.
        coordinator.start();
        return coordinator.getResultStream();
    }

    @Override
    public CancellableCallable<List<Object[]>> locateSeriesLegacy(List<SeriesKey> seriesList) {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    // -- Private region

    private List<DataModel> setDataSourceOn(List<DataModel> l) {
        // Tags the models in place and returns the same list. It throws if no data source has been
        // set.
        for (DataModel m : l) {
            m.setProperty(DataSource.DATA_SOURCE_PROPERTY, getDataSource());
        }
        return l;
    }

    /**
     * Builds one clause with one StudyInstanceUID EQUALS term, which satisfies MatchValidator's
     * single-clause rule.
     */
    static Match studyMatch(String studyInstanceUid) {
        Term clause = new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, studyInstanceUid);

        Clause mainClause = new Clause();
        mainClause.addTerm(clause);

        Match match = new Match();
        match.addClause(mainClause);
        return match;
    }

    static Match seriesMatch(SeriesKey seriesKey) {
        Match match = studyMatch(seriesKey.getStudyInstanceUid());
        // Appends to clause 0, so the result is still one clause, now holding two terms.
        match.getClause(0).addTerm(new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EQUALS, seriesKey.getSeriesInstanceUid()));
        return match;
    }

    private void cacheModels(List<DataModel> dataModels) {
        for (DataModel dm : dataModels) {
            // Each model is filed under its SeriesInstanceUID property. Adding a series again
            // appends a newer entry, which SeriesModelCache.getModel prefers.
            seriesCache.add(dm);
        }
    }

    /**
     * Building the bundle runs nothing. The retriever is created and submitted to EXECUTOR only
     * when the callable is invoked, and the listener passed in is attached to the returned
     * controller.
     */
    AsynchronousCallableBundle<SeriesSource, SeriesKey> seriesBundle(SeriesKey seriesKey, DataModel cacheModel) {

        // the retriever runs on the bounded executor
        AsynchronousCallable postCall = callListener -> {
            return CallableUtilities.executeAsync(retrieverFactory.createRetriever(cacheModel), EXECUTOR)
                    .addCallListener(callListener)
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        };

        return new AsynchronousCallableBundle<>(postCall, seriesKey);
    }

    private static List<DataModel> wrapSeriesModels(List<DataModel> dataModels) {
        // Keys each result on StudyInstanceUID plus the data source, so results for the same study
        // from the same source compare equal.
        return CollectionUtilities.collect8(dataModels, model -> new SeriesSearcherDataModel(model, DicomAttribute.StudyInstanceUID));
    }

    private static StudyResults trimResults(List<DataModel> results, int limit) {
        // we allowed to search +1, so the excess means 'limit' exceeded.
        boolean exceeds = false;
        // Drops the extra row search asked for. Example: limit 50 with 51 results removes one
        // and sets exceeds; 50 results are left alone.
        if (limit != -1 && results.size() > limit) {
            exceeds = true;
            results.remove(results.size() - 1);
        }

        return new StudyResults(results, exceeds);
    }

    // Add the study information to the series information and return the result
    private static List<DataModel> combineWithStudy(List<DataModel> seriesList, DataModel study) {
        // Every series is composed with the same study model and keyed on SeriesInstanceUID, so
        // equality is per series per data source.
        return seriesList.stream().map(series -> new CompositeDataModel(series, study))
                .map(model -> new SeriesSearcherDataModel(model, DicomAttribute.SeriesInstanceUID))
                .collect(Collectors.toList());
    }

    /**
     * Wraps a DataModel so that equality and hashing use the given key property together with the data source.
     */
    static class SeriesSearcherDataModel extends WrappedDataModel {

        /**
         * The property used for equality and hashing: StudyInstanceUID for search results,
         * SeriesInstanceUID for loadStudies results.
         */
        private final ModelProperty mKey;

        public SeriesSearcherDataModel(DataModel model, ModelProperty key) {
            super(model);
            mKey = key;
        }

        @Override
        public int hashCode() {
            // Both properties must be non-null or this throws NullPointerException, which is why
            // the data source is set right after wrapping.
            return getProperty(mKey).hashCode() ^ getProperty(DataSource.DATA_SOURCE_PROPERTY).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SeriesSearcherDataModel)) {
                return false;
            }
            final DataModel model = (DataModel) obj;
            // Reads this instance's key on both sides, so two wrappers built with different keys
            // are compared on this one's key only.
            return model.getProperty(mKey).equals(getProperty(mKey))
                    && model.getProperty(DataSource.DATA_SOURCE_PROPERTY).equals(getProperty(DataSource.DATA_SOURCE_PROPERTY));
        }
    }
}
