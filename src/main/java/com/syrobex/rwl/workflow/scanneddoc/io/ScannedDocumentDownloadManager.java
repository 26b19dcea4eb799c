/*
 * A background downloader. startDownloadingDocument starts fetching one scanned file and reports
 * the outcome through the given callback. cancelAllTasks cancels every started task. dispose ends
 * the manager for good.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;

/**
 * Downloads scanned files in the background and reports each one through its callback.
 */
public interface ScannedDocumentDownloadManager {

    /**
     * Called on the event dispatch thread. For a task that is not cancelled, either
     * downloadSuccessful or errorOccured is called; handleFinally is always called last.
     */
    public interface ScannedDocumentDownloadManagerCallback {
        void downloadSuccessful(ScannedDoc scannedDoc);

        void errorOccured(ScannedDoc scannedDoc);

        /**
         * Reports a task that was cancelled, which gets neither the success nor the error call.
         */
        void handleCancelled();

        void handleFinally();
    }

    void startDownloadingDocument(ScannedFileInfo scannedFileInfo, ScannedDocumentDownloadManagerCallback callback);

    void cancelAllTasks();

    /**
     * Cancels every task and releases the resources. No download may be started afterwards.
     */
    void dispose();
}
