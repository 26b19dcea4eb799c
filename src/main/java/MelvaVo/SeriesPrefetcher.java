/*
 * Acts as a search callback that copies matching series into a per-series cache directory.
 * onResults checks the whole result list with seriesFilter, then records one future per series
 * UID: a header-load task on prefetchExecutor, or an already-completed null future when
 * studyFilter rejects the series. onStudyResult looks up that future and starts a task on
 * serialExecutor that waits for it and writes the series under a directory lock. onComplete shuts
 * the loading executor down in the background and, once it has terminated, deletes the shared
 * temporary directory. A series is skipped unless onResults has recorded it before its
 * onStudyResult.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomsearch.PrefetchCallback;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Copies series to a temporary directory and caches them for integration.
 */
public class SeriesPrefetcher implements PrefetchCallback
{
   private static final String PRELOAD_LOCK_NAME = "IntegrationPreload";
   private static final String CACHE_FOLDER_NAME = "Integration";

   /**
    * Runs the header loads from prefetchSeries. scheduleShutdown shuts it down and waits for it
    * before the temporary directory is removed.
    */
   final ExecutorService prefetchExecutor = BoundedExecutor.createExecutorService(3);
   /**
    * Created with a bound of 1 and shared by every write task from onStudyResult.
    */
   private final Executor serialExecutor = new BoundedExecutor(1);
   private final String patientId;
   private final String accessionNumber;
   private final Predicate<Series> studyFilter;
   private final Predicate<List<Series>> seriesFilter;
   private final ViewerSession session;
   private final File cacheDirectory;
   /**
    * Keyed by series instance UID; written by onResults and read by onStudyResult. A missing key
    * means the series was never in an accepted result list.
    */
   private final Map<String, Future<DicomObjectProvider>> prefetchedSeries = Maps.newHashMap();
   /**
    * Every header load and the final cleanup block on this future.
    */
   private final Future<File> tempDirectoryFuture;


   /**
    * @param patientId unique patient identifier, used for logging.
    * @param accessionNumber unique study identifier, used for logging.
    * @param studyFilter matches series that will be prefetched.
    * @param seriesFilter matches result lists whose series are considered for prefetching.
    * @param session the session used for prefetching.
    */
   public SeriesPrefetcher(
      String patientId,
      String accessionNumber,
      Predicate<Series> studyFilter,
      Predicate<List<Series>> seriesFilter,
      ViewerSession session)
   {
      this.patientId = patientId;
      this.accessionNumber = accessionNumber;
      this.studyFilter = studyFilter;
      this.seriesFilter = seriesFilter;
      this.session = session;
      this.cacheDirectory = TempDirManager.getInstance().getIntegrationsDir();
      // Creation starts here, so it overlaps with the search instead of delaying the first load.
      this.tempDirectoryFuture = createTempDirectory();
   }


   @Override
   public void onStudyResult(Series series, TaskControllerHelper helper)
   {
      String seriesInstanceUid = series.getSeriesInstanceUid();
      Future<DicomObjectProvider> future = prefetchedSeries.get(seriesInstanceUid);
      if (future == null)
      {
         // filtered out of onResults().
         return;
      }

      // The write targets cacheDirectory/studyUid/seriesUid and runs on the shared one-thread
      // executor. No per-task listener is attached.
      helper.startNewTask(
         createPrefetchTask(series, future, seriesDirectory(cacheDirectory, series), serialExecutor),
         CompositeCallListener.NULL_LISTENER);
   }


   @Override
   public void onResults(List<Series> studies)
   {
      // If the filter rejects the list, nothing is recorded, so every later onStudyResult for
      // these series returns early.
      if (!seriesFilter.apply(studies))
      {
         return;
      }

      prefetchSeries(studies);
   }


   @Override
   public void onComplete()
   {
      DebugManager.getDefault().printTrace(
         "Prefetching complete for patientId: " + patientId + ", accessionNumber: " + accessionNumber
            + ". Prefetched a total of " + prefetchedSeries.size() + " series");
      // Runs on another thread, so onComplete returns without waiting for pending header loads.
      scheduleShutdown();
   }


   /**
    * Example: cache directory C, study UID 1.2 and series UID 1.2.3 give C/1.2/1.2.3.
    * StudyCacheLoader uses this same layout to find cached series.
    */
   static File seriesDirectory(File cacheDirectory, Series series)
   {
      String seriesUid = series.getSeriesInstanceUid();
      String studyUid = series.getHeader().getStudyInstanceUid();
      return new File(new File(cacheDirectory, studyUid), seriesUid);
   }


   static DicomObjectProvider loadSeriesHeader(Series series, ViewerSession session, File path)
      throws DicomException, IOException
   {
      DicomObjectSupplierListProducer stubSupplier = DicomObjectSupplierListProducerFactory.create(path, Functions
         .identity());

      // The timer is closed in finally, so failed header loads are still timed.
      Log.getDebug().startTimer("LoadDicomSeriesHeader",
         "Fetching DICOM header for " + series.getSeriesInstanceUid());
      try
      {
         return DicomObjectSupplierLoader.createSeriesHeader(session, series.getDataSource(), stubSupplier);
      }
      finally
      {
         Log.getDebug().printElapsedTime("LoadDicomSeriesHeader", "Finished");
      }
   }


   private void prefetchSeries(List<Series> studies)
   {
      for (Series series : studies)
      {
         Future<DicomObjectProvider> future = null;
         if (studyFilter.apply(series))
         {
            // The task waits for the temporary directory and uses a fresh random-named
            // subdirectory of it for this series.
            future = prefetchExecutor.submit(createSeriesLoader(series, session, tempDirectoryFuture));
         }
         else
         {
            future = Futures.immediateFuture(null);
         }
         // A UID seen again replaces its earlier future.
         prefetchedSeries.put(series.getSeriesInstanceUid(), future);
      }
   }


   private static CompositeAsynchronousCallable createPrefetchTask(
      final Series series,
      final Future<DicomObjectProvider> future,
      final File file,
      final Executor executor)
   {
      return new CompositeAsynchronousCallable()
      {
         @Override
         public TaskController<Void> compositeCall(final CompositeCallListener listener)
         {
            // compositeCall must be entered on the event dispatch thread. The listener callbacks
            // are also delivered there through EVENT_THREAD_INVOKER.
            EventQueueUtilities.ensureEventDispatcherThread();

            TaskController<Void> controller = CallableUtilities.execute(
               createLoadAndCleanup(series, future, file),
               createFinallyListener(listener),
               Invoker.EVENT_THREAD_INVOKER,
               executor);

            return new BasicCompositeTaskController(controller, listener, Invoker.EVENT_THREAD_INVOKER);
         }
      };
   }


   /**
    * Overrides only handleFinally and forwards it to the composite listener.
    */
   private static CallListener<Void> createFinallyListener(final CompositeCallListener listener)
   {
      return new CallAdapter<Void>()
      {
         @Override
         public void handleFinally()
         {
            listener.handleFinally();
         }
      };
   }


   static Callable<Void> createLoadAndCleanup(
      final Series series,
      final Future<DicomObjectProvider> future,
      final File file)
   {
      // The view reference is added when the task is created, before it is queued. It is released
      // only after loadSeries ends, whether or not it threw.
      series.addViewReference();
      return new Callable<Void>()
      {
         @Override
         public Void call() throws Exception
         {
            try
            {
               loadSeries(series, future, file);
            }
            finally
            {
               series.releaseViewReference();
            }
            return null;
         }
      };
   }


   @VisibleForTesting
   static void loadSeries(Series series, Future<DicomObjectProvider> future, File outputFile)
      throws IOException, DicomException, InterruptedException, ExecutionException
   {
      DirectoryLock lock = null;
      try
      {
         // The directory must exist before tryLock. A null lock makes the series be skipped rather
         // than waited for.
         outputFile.mkdirs();
         lock = DirectoryLock.tryLock(outputFile, PRELOAD_LOCK_NAME);
         if (lock == null)
         {
            // the directory is already locked by another writer.
            return;
         }

         // future.get() blocks this write thread until the header load finishes, and rethrows a
         // load failure as ExecutionException.
         DicomSeriesWriter.writeStudyToFolderWithProvider(series, future.get(), outputFile);
      }
      finally
      {
         if (lock != null)
         {
            lock.release();
            // The lock file is deleted after release so that the directory holds only the written
            // files. StudyCacheLoader's image count check compares that file count with the number
            // of SOP instances.
            lock.getLockFile().delete();
         }
      }
   }


   private static Future<File> createTempDirectory()
   {
      return ThreadCache.getUnderlyingThreadCache().submit(new Callable<File>()
      {
         @Override
         public File call() throws Exception
         {
            // The random UUID name keeps each prefetcher's temporary directory separate.
            return TempDirManager.getInstance().createTempDir(CACHE_FOLDER_NAME,
               UUID.randomUUID().toString());
         }
      });
   }


   private void scheduleShutdown()
   {
      ThreadCache.getUnderlyingThreadCache().execute(new Runnable()
      {
         @Override
         public void run()
         {
            prefetchExecutor.shutdown();
            try
            {
               // Waits effectively without limit for running and queued header loads, so the
               // directory is not removed while they use it. On interrupt, the flag is restored
               // and cleanup is skipped.
               prefetchExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            }
            catch (InterruptedException ex)
            {
               Thread.currentThread().interrupt();
               return;
            }
            cleanupTempDirectory();
         }
      });
   }


   final void cleanupTempDirectory()
   {
      try
      {
         // Blocks until the directory exists. If its creation failed or the wait is interrupted,
         // nothing is deleted. The contents are removed first because File.delete only removes an
         // empty directory.
         File directory = tempDirectoryFuture.get();
         FileOperations.removeDirectoryContents(directory);
         directory.delete();
      }
      catch (InterruptedException ex)
      {
      }
      catch (ExecutionException ex)
      {
      }
   }


   private static Callable<DicomObjectProvider> createSeriesLoader(
      final Series series,
      final ViewerSession session,
      final Future<File> future)
   {
      return new Callable<DicomObjectProvider>()
      {
         @Override
         public DicomObjectProvider call() throws Exception
         {
            // Each load gets its own random-named subdirectory under the shared temporary
            // directory.
            File directory = new File(future.get(), UUID.randomUUID().toString());
            return loadSeriesHeader(series, session, directory);
         }
      };
   }
}
