/*
 * Runs patient searches and series lookups for one viewer session. Each public entry point must be
 * called on the event dispatch thread. Each one starts a callable (`SeriesSearcher` or
 * `SeriesLoadTask`) on a background executor and delivers results back on the event thread. Search
 * results, series locations and series models are held in caches owned by this instance and shared
 * by every task it starts. The data source is injected after construction and passed into each
 * task when the task is created.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;

import DataStructures.GenericCache;
import DataStructures.Pair;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.ServerSearchSource;

import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.datamodels.DataModel;
import com.syrobex.ivservice.protocol.queryservice.QueryService1;
import com.syrobex.ivservice.protocol.queryservice.QueryServiceClient;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesModelCache;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SearchService;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class IntelePacsSearchService implements SearchService
{
   /**
    * Capacities for the two caches below. The series-location cache is the larger one, and the
    * search-result cache the smaller.
    */
   private static final int LARGE_CACHE_CAPACITY = 60000;
   private static final int SMALL_CACHE_CAPACITY = 5000;

   private DataSource dataSource;
   private final ViewerSession session;

   /**
    * Handed to both search tasks and series-load tasks, so series models built by one can be
    * reused by the other.
    */
   private final SeriesModelCache retrieverFactory;
   /** Caches search results. */
   private final GenericCache<Pair<String, SearchScope>, List<DataModel>> resultCache;
   /** Caches mapping from UIDs to Studies. */
   private final GenericCache<SeriesKey, PacsSeriesLocation> studyCache;

   public IntelePacsSearchService(ViewerSession session)
   {
      this.session = session;
      this.retrieverFactory = new SeriesModelCache();
      this.resultCache = new GenericCache<Pair<String, SearchScope>, List<DataModel>>(SMALL_CACHE_CAPACITY);
      this.studyCache = new GenericCache<SeriesKey, PacsSeriesLocation>(LARGE_CACHE_CAPACITY);
   }

   @Override
   public TaskController<StudyResults> search(Match match, int maxResult, boolean apply, SearchScope searchScope)
   {
      return searchAsync(match, maxResult, apply, searchScope, Optional.<Executor>absent());
   }

   public TaskController<StudyResults> searchAsync(Match match, int maxResult, boolean apply, SearchScope searchScope, Optional<Executor> executor)
   {
      // Throws unless called on the event dispatch thread.
      EventQueueUtilities.ensureEventDispatcherThread();
      // Falls back to the shared thread cache when no executor is given, which is what `search`
      // always does.
      Executor thread = executor.isPresent() ? executor.get() : ThreadCache.getUnderlyingThreadCache();
     Supplier<java.util.Optional<QueryService1>> qsSupplier = queryServiceSupplier();
      SeriesSearcher task = new SeriesSearcher(session, match, apply, searchScope, dataSource, retrieverFactory, resultCache, qsSupplier);
      return CallableUtilities.executeAsync(task, thread).setInvoker(Invoker.EVENT_THREAD_INVOKER);

   }

   /**
    * Each call of the returned supplier creates a new query-service client from the current
    * session URL, username and session id. If creation fails with a ServiceException, the supplier
    * returns an empty Optional instead of throwing, so the searcher sees "no service".
    */
   private Supplier<java.util.Optional<QueryService1>> queryServiceSupplier()
   {
      return () ->
      {
         try
         {
            return java.util.Optional.of(QueryServiceClient.createQueryService(
                     session.getBaseUrl(),
                     session.getUsername(),
                     session.getSessionId()
            ));
         }
         catch (ServiceException e)
         {
            return java.util.Optional.empty();
         }
      };
   }

   @Override
   public TaskController<List<DataModel>> loadStudies(DataModel studyModel)
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      // Starts no background work. The controller is completed at once with the study model's
      // `HiddenSeriesProperty` list, and listeners are invoked on the event thread.
      BasicTaskController<List<DataModel>> taskController = new BasicTaskController<List<DataModel>>();
      taskController.setInvoker(Invoker.EVENT_THREAD_INVOKER);
      taskController.setResult(
               (List<DataModel>)studyModel.getProperty(PatientStudyDataModel.HiddenSeriesProperty));
      return taskController;
   }

   @Override
   public TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> locateSeries(List<SeriesKey> key)
   {
      EventQueueUtilities.ensureEventDispatcherThread();
      // The legacy callable yields raw Object[] rows. `PartialResultHandler` turns the async
      // result into entries on the composite controller.
      CancellableCallable<List<Object[]>> future = locateSeriesLegacy(key);
      PartialResultHandler callListener = new PartialResultHandler();
      TaskController taskController1 = CallableUtilities.executeAsync(future).addCallListener(callListener).setInvoker(
               Invoker.EVENT_THREAD_INVOKER);
      // The composite controller wraps the async task, so cancelling the returned stream also
      // cancels the running lookup.
      BasicCompositeTaskController taskController = new BasicCompositeTaskController<SeriesSource, SeriesKey>().addCancellable(taskController1);
      taskController.setInvoker(Invoker.EVENT_THREAD_INVOKER);
      // The handler needs the composite controller to publish results, and that controller exists
      // only at this point.
      callListener.setTaskController(taskController);
      return taskController;
   }

   @Override
   public CancellableCallable<List<Object[]>> locateSeriesLegacy(List<SeriesKey> uids)
   {
      return new SeriesLoadTask((ServerSearchSource)session.getSearchSession(), uids, dataSource, studyCache,
            retrieverFactory);
   }

   /**
    * Called once by `IntelePacsFactory` right after the data source is built. Tasks created before
    * then receive a null data source.
    */
   void setDataSource(DataSource dataSource)
   {
      this.dataSource = dataSource;
   }

}
