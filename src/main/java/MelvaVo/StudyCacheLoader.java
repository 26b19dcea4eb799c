/*
 * Gathers one directory per requested series, reusing cached ones and loading the rest. A cached
 * directory is reused if it exists, is not locked, and holds as many files as the series has SOP
 * instances. For every other series, storageDir/seriesUid is created, loadStudy runs on a
 * three-thread pool, and each SeriesLoadResult is written and its temporary folder deleted on a
 * one-thread scheduler. The merged stream completes a SettableFuture that loadStudyFiles blocks
 * on, so the call returns only after all writes end or one fails.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Loads studies to the cache directory when requested.
 */
public class StudyCacheLoader
{
   private static final String LOCK_NAME = "IntegrationCheckLock";

   /**
    * One thread does the write-and-cleanup step, so series are written one at a time;
    * POOL_THREAD_COUNT bounds the parallel loads.
    */
   private static final int SINGLE_THREAD_COUNT = 1;
   private static final int POOL_THREAD_COUNT = 3;


   /**
    * Collects the valid cached series directories and loads the remaining series to storageDir.
    *
    * @return a set of directories containing the requested series.
    * @throws IOException thrown when a series cannot be loaded or the wait for loading is interrupted.
    */
   static Set<File> loadStudyFiles(Set<Series> series, Predicate<Series> filter, SeriesLoader loader,
      File storageDir) throws IOException
   {
      Set<File> fileSet = Sets.newHashSet();
      Map<Series, File> cachedStudies = findValidCachedFiles(series);
      fileSet.addAll(cachedStudies.values());

      // Only series without a valid cache are loaded. If none remain, merging an empty list
      // completes at once and adds nothing.
      Set<Series> missingSet = Sets.difference(series, cachedStudies.keySet());
      Future<List<File>> loadedStudies = loadStudiesAsync(missingSet, filter, loader, storageDir);
      try
      {
         fileSet.addAll(loadedStudies.get());
      }
      catch (InterruptedException ex)
      {
         // Both an interrupted wait and a failed load surface as IOException, with the original as
         // the cause.
         throw new IOException(ex);
      }
      catch (ExecutionException ex)
      {
         throw new IOException(ex);
      }
      return fileSet;
   }


   private static Map<Series, File> findValidCachedFiles(Set<Series> series) throws IOException
   {
      Map<Series, File> cachedStudies = Maps.newHashMap();
      for (Series study : series)
      {
         File dir = getStudyDirectory(study);
         boolean isValid = isCacheValid(study, dir);
         if (isValid)
         {
            cachedStudies.put(study, dir);
         }
      }
      return cachedStudies;
   }


   /**
    * Returns true if the given directory exists, is not locked and holds all images of the series.
    */
   @VisibleForTesting
   static boolean isCacheValid(Series series, File file)
   {
      // The checks run in order and stop at the first false: existence, then a free lock, then the
      // file count.
      return file.exists() && isDirectoryFree(file) && hasAllImages(series, file);
   }


   private static boolean isDirectoryFree(File file)
   {
      try
      {
         // A lock that can be taken means no writer holds it. It is released and its file deleted
         // at once, so the check leaves no extra file to skew the count.
         DirectoryLock lock = DirectoryLock.tryLock(file, LOCK_NAME);
         if (lock == null)
         {
            return false;
         }
         lock.release();
         lock.getLockFile().delete();
      }
      catch (IOException ex)
      {
         return false;
      }
      return true;
   }


   /**
    * Returns the cached directory associated with the study.
    */
   @VisibleForTesting
   static File getStudyDirectory(Series study)
   {
      // Uses SeriesPrefetcher's layout, so series it prefetched are found here.
      return SeriesPrefetcher.seriesDirectory(TempDirManager.getInstance().getIntegrationsDir(), study);
   }


   private static boolean hasAllImages(Series series, File studyDir)
   {
      // File.listFiles returns null for a non-directory, so this check must come before the count.
      // Example: a series with 120 SOP instances is valid only with exactly 120 files.
      if (!studyDir.isDirectory())
      {
         return false;
      }

      // Only the number of SOP instances is compared with the number of files.
      return series.getHeader().getImageSopInstances().size() == studyDir.listFiles().length;
   }


   private static File createSeriesDirectory(String seriesUid, File studyDirectory) throws IOException
   {
      File directory = new File(studyDirectory, seriesUid);
      // An existing directory is reused as is.
      if (directory.isDirectory() || directory.mkdirs())
      {
         return directory;
      }
      throw new IOException("Cannot create temporary directory \"" + directory + "\"");
   }


   private static Future<List<File>> loadStudiesAsync(
      Set<Series> series,
      Predicate<Series> filter,
      SeriesLoader loader,
      File storageDir) throws IOException
   {
      // fileDirs is filled in createObservables before subscription, so it lists every target
      // directory by the time the future is set.
      final List<File> fileDirs = Lists.newArrayList();
      SettableFuture<List<File>> future = SettableFuture.create();
      List<Observable<SeriesLoadResult>> observables = createObservables(series, filter, fileDirs, loader,
         storageDir);
      // subscribeOn moves the calls to pool threads, so this returns without waiting.
      Observable.merge(observables).subscribe(createObserver(future, fileDirs));
      return future;
   }


   private static Observer<SeriesLoadResult> createObserver(final SettableFuture<List<File>> future,
      final List<File> fileDirs)
   {
      return new Observer<SeriesLoadResult>()
      {
         @Override
         public void onCompleted()
         {
            // If a write already failed, the future holds that exception, and this later set has
            // no effect.
            future.set(fileDirs);
         }


         @Override
         public void onError(Throwable error)
         {
            future.setException(error);
         }


         @Override
         public void onNext(SeriesLoadResult task)
         {
            try
            {
               // Runs on the single-thread scheduler because of observeOn.
               task.storeAndCleanup();
            }
            catch (DicomException ex)
            {
               future.setException(ex);
            }
            catch (IOException ex)
            {
               future.setException(ex);
            }
         }
      };
   }


   private static List<Observable<SeriesLoadResult>> createObservables(
      Set<Series> series,
      Predicate<Series> filter,
      List<File> fileDirs,
      SeriesLoader loader,
      File storageDir) throws IOException
   {
      // New executors are made on each call and shared by all series of that call.
      Scheduler threadPoolScheduler = Schedulers.from(new BoundedExecutor(POOL_THREAD_COUNT));
      Scheduler singleThreadScheduler = Schedulers.from(new BoundedExecutor(SINGLE_THREAD_COUNT));

      List<Observable<SeriesLoadResult>> observable = Lists.newArrayList();
      for (Series currentSeries : series)
      {
         // Every directory is created before any load runs. One failing mkdirs aborts the whole
         // call before anything is subscribed.
         File studyDir = createSeriesDirectory(currentSeries.getSeriesInstanceUid(), storageDir);
         fileDirs.add(studyDir);
         Callable<SeriesLoadResult> callable = createLoadCallable(currentSeries, filter, storageDir, studyDir,
            loader);
         observable.add(scheduleCallable(callable, threadPoolScheduler, singleThreadScheduler));
      }
      return observable;
   }


   private static Callable<SeriesLoadResult> createLoadCallable(
      final Series currentSeries,
      final Predicate<Series> filter,
      final File storageDir,
      final File studyDir,
      final SeriesLoader loader)
   {
      return new Callable<SeriesLoadResult>()
      {
         @Override
         public SeriesLoadResult call() throws Exception
         {
            return loadStudy(currentSeries, filter, loader, studyDir, storageDir);
         }
      };
   }


   private static <T> Observable<T> scheduleCallable(
      final Callable<T> callable,
      Scheduler poolScheduler,
      Scheduler uiScheduler)
   {
      return Observable.create(new OnSubscribe<T>()
      {
         @Override
         public void call(Subscriber<? super T> subscriber)
         {
            try
            {
               // Any exception, including one from loadStudy, becomes onError, which merge passes
               // on to fail the future.
               T value = callable.call();
               subscriber.onNext(value);
               subscriber.onCompleted();
            }
            catch (Throwable ex)
            {
               subscriber.onError(ex);
            }
         }
      })
         .subscribeOn(poolScheduler)
         .observeOn(uiScheduler);
   }


   static SeriesLoadResult loadStudy(
      Series series,
      Predicate<Series> filter,
      SeriesLoader loader,
      File studyDir,
      File storageDir) throws DicomException, IOException
   {
      DicomObjectProvider objects = null;
      File tempDir = null;
      if (filter.apply(series))
      {
         // The loader fills a random-named folder under storageDir, which storeAndCleanup deletes
         // after writing to studyDir. A series the filter rejects gets a null provider and no
         // folder to delete.
         tempDir = new File(storageDir, UUID.randomUUID().toString());
         objects = loader.loadSeries(series, tempDir);
      }
      return new SeriesLoadResult(series, objects, studyDir, Optional.fromNullable(tempDir));
   }
}
