/*
 * Runs scanned-document downloads on a bounded executor and reports the results to callbacks
 * through the event-thread invoker. startDownloadingDocument wraps a fetch in a cancellable
 * callable that has a random UUID id and runs it via CallableUtilities. The task's TaskController
 * stays in mDownloadTasks until the listener's handleFinally removes it. Each task gets its own
 * temp subfolder under the manager's directory and uses the converted fetcher when
 * getScannedDocumentService2 is non-null, otherwise the raw fetcher. dispose cancels the tasks and
 * shuts down the executor. It then deletes the temp directory on a background thread once the
 * tasks end or two minutes pass.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This manager uses an executorService.
 * Each task is assigned a unique identifier so that the task can be managed (cancelled if necessary)<p>
 * 
 * Threading: dispatch/cancel and end callbacks invoked on AWT event dispatch thread
 *
 */
public class DiskCacheScannedDocumentDownloadManager implements ScannedDocumentDownloadManager {

    /**
     * Pool size used by the two-argument constructor.
     */
    private static final int NUMBER_OF_CONCURRENT_THREADS = 2;

    private final ExecutorService mExecutorService;
    /**
     * Keyed by task id. Entries are added in startDownloadingDocument and removed in the
     * listener's handleFinally, both on the event thread, so a plain HashMap is used.
     */
    final Map<String, TaskController<ScannedDoc>> mDownloadTasks = Maps.newHashMap();
    private final ScannedDocumentService mScannedDocumentService;
    private final File mTempDirectory;

    /**
     * Set by dispose; after that, startDownloadingDocument fails through checkState with an
     * IllegalStateException.
     */
    private boolean mIsDisposed = false;

    public DiskCacheScannedDocumentDownloadManager(ScannedDocumentService scannedDocumentService, File tempDirectory) {
        this(scannedDocumentService, NUMBER_OF_CONCURRENT_THREADS, tempDirectory);
    }

    public DiskCacheScannedDocumentDownloadManager(ScannedDocumentService scannedDocumentService,
            int numberOfConcurrentThreads, File tempDirectory) {
        mScannedDocumentService = scannedDocumentService;
        mTempDirectory = tempDirectory;
        mExecutorService = BoundedExecutor.createExecutorService(numberOfConcurrentThreads);
    }

    @Override
    public void startDownloadingDocument(ScannedFileInfo scannedFileInfo,
            ScannedDocumentDownloadManagerCallback callback) {
        Preconditions.checkState(!mIsDisposed);
        EventQueueUtilities.ensureEventDispatcherThread();
        DownloadTask downloadTask =
                createDownloadDocumentTask(scannedFileInfo, mScannedDocumentService, mTempDirectory);

        // The listener is built before execution so that handleFinally already knows which map
        // entry to remove.
        CallAdapter<ScannedDoc> listener = createDownloadListener(scannedFileInfo, callback, downloadTask.getTaskId());
        TaskController<ScannedDoc> controller = CallableUtilities.execute(downloadTask.getCallable(), listener,
                Invoker.EVENT_THREAD_INVOKER, mExecutorService);

        mDownloadTasks.put(downloadTask.getTaskId(), controller);
    }

    @Override
    public void cancelAllTasks() {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Iterates over a copy, so cancel callbacks that remove entries from mDownloadTasks cannot
        // disturb the loop.
        for (TaskController<ScannedDoc> controller : Lists.newArrayList(mDownloadTasks.values())) {
            controller.cancel();
        }
    }

    @Override
    public void dispose() {
        // The flag is set first so that no new task starts. Then the tasks are cancelled and the
        // executor is shut down, and only after that is cleanup scheduled, which waits for the
        // executor to terminate.
        mIsDisposed = true;
        cancelAllTasks();
        mExecutorService.shutdown();
        cleanUpTempDirectory();
    }

    private CallAdapter<ScannedDoc> createDownloadListener(final ScannedFileInfo scannedFileInfo,
            final ScannedDocumentDownloadManagerCallback callback, final String taskId) {
        return new CallAdapter<ScannedDoc>() {

            // Set per download by handleCancel, so a later success or error is dropped while
            // handleFinally still runs.
            private boolean mCancelled;

            @Override
            public void handleSuccess(ScannedDoc scannedDoc) {
                if (mCancelled) {
                    return;
                }
                // call returns null when its cancel flag was set before it started.
                if (scannedDoc == null) {
                    // this happens if the task was cancelled before it was invoked on event thread
                    return;
                }
                callback.downloadSuccessful(scannedDoc);
            }

            @Override
            public void handleException(Exception e) {
                if (mCancelled) {
                    return;
                }
                DebugUtilities.printException("ScannedDoc: Error downloading file [" + scannedFileInfo.getFileName()
                        + "], fileId " + scannedFileInfo.getFileId(), e);
                ImageFile warningImage = ScannedDocUtils.getWarningImageFile();
                // A failed download still reaches the callback, as a warning image marked NO_FILE
                // passed to errorOccured.
                ScannedDoc scannedDoc = new ScannedDoc(warningImage, scannedFileInfo, FormatCompatibility.NO_FILE);
                callback.errorOccured(scannedDoc);
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
                callback.handleCancelled();
            }

            @Override
            public void handleFinally() {
                // Runs whatever the outcome, so finished, failed and cancelled tasks all leave the
                // map.
                mDownloadTasks.remove(taskId);
                callback.handleFinally();
            }
        };
    }

    private static DownloadTask createDownloadDocumentTask(final ScannedFileInfo scannedFileInfo,
            final ScannedDocumentService scannedDocService, final File tempDirectory) {
        return new DownloadTask(new CancellableCallable<ScannedDoc>() {

            // Volatile because cancel and call can run on different threads.
            private volatile boolean mCancelled = false;

            @Override
            public ScannedDoc call() throws Exception {
                // Cancellation is checked only here; once fetch starts, it runs to completion.
                if (mCancelled) {
                    return null;
                }

                File scannedFileInfoTempSubFolder = createScannedFileInfoTempSubFolder();
                return createScannedDocFetcher(scannedDocService, scannedFileInfoTempSubFolder)
                        .fetch(scannedFileInfo);
            }

            @Override
            public void cancel() {
                mCancelled = true;
            }

            private File createScannedFileInfoTempSubFolder() throws IOException {
                // A null file name gives the prefix "unknownFileName-".
                String fileNamePrefix =
                        (scannedFileInfo.getFileName() != null ? scannedFileInfo.getFileName() : "unknownFileName")
                                + "-";
                return ScannedDocUtils.createTempDirectory(tempDirectory, fileNamePrefix);
            }
        });
    }

    static ScannedDocumentFetcher createScannedDocFetcher(ScannedDocumentService scannedDocService,
            File scannedFileInfoTempSubFolder) {
        // The converted fetcher is preferred whenever the second service exists. It can still fall
        // back to a raw download through that same service.
        if (scannedDocService.getScannedDocumentService2() != null) {
            return new ConvertedScannedDocumentFetcher(scannedDocService.getScannedDocumentService2(),
                    scannedFileInfoTempSubFolder);
        }
        return new RawImageScannedDocumentFetcher(scannedDocService.getScannedDocumentService1(),
                scannedFileInfoTempSubFolder);
    }

    private void cleanUpTempDirectory() {
        Runnable deleteTempDirectoryRecursivelyTask = () -> {
            // Wait limit in minutes for running downloads before the directory is deleted.
            long timeoutValue = 2;
            boolean hasTerminated;
            try {
                // Blocks a ThreadCache thread rather than the caller. It can return true only
                // because dispose has already called shutdown.
                hasTerminated = mExecutorService.awaitTermination(timeoutValue, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag before giving up; in that case the directory is not
                // deleted.
                throw new IllegalStateException("Unexpected InterruptedException", e);
            }
            if (!hasTerminated) {
                // Not all download threads have terminated normally
                DebugUtilities.printWarning("ScannedDoc: Not all download tasks were stopped. Potential leak ?");
            }
            DebugUtilities.printTrace("ScannedDoc: Deleting temp directory " + mTempDirectory + " ...");
            // Runs even when the wait timed out, so files still being written may be removed from
            // under running tasks.
            boolean deleteTempDirSuccess = FileOperations.removeDirectory(mTempDirectory);
            DebugUtilities.printTrace("ScannedDoc: Temp directory " + mTempDirectory + " was "
                    + (deleteTempDirSuccess ? "deleted successfully" : " NOT deleted !"));
        };

        // Runs in the background so that dispose returns without waiting up to two minutes.
        ThreadCache.getUnderlyingThreadCache().execute(deleteTempDirectoryRecursivelyTask);
        DebugUtilities.printDebug("ScannedDoc: cleanup task started for " + mTempDirectory);

    }

    static class DownloadTask {
        private final CancellableCallable<ScannedDoc> mTask;
        /**
         * A random UUID per task, used as the key in mDownloadTasks.
         */
        private final String mTaskId = UUID.randomUUID().toString();

        public DownloadTask(CancellableCallable<ScannedDoc> task) {
            mTask = task;
        }

        public CancellableCallable<ScannedDoc> getCallable() {
            return mTask;
        }

        public String getTaskId() {
            return mTaskId;
        }
    }
}
