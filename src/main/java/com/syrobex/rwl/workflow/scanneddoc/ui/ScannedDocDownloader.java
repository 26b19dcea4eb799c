/*
 * Starts one download per scanned file of a document group and routes each outcome back to the
 * controller, a shared progress updater and a refresh-availability listener.
 * startDownloadingDocuments builds a single progress updater and a counting wrapper around the
 * outer listener, then hands every file's info, with its own callback, to the download manager.
 * Success and error callbacks both pass the resulting document to the controller and count toward
 * re-enabling refresh, but only success advances progress, and cancellation resets it.
 * cancelDownloadTasks re-enables refresh on the outer listener directly and then cancels every
 * task in the manager.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager.ScannedDocumentDownloadManagerCallback;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocSearchController.ScannedDocRefreshAvailabilityListener;

import java.util.List;

public class ScannedDocDownloader
{
    private final ScannedDocumentGroupModel mDocumentGroupModel;
    /**
     * The outer listener: startDownloadingDocuments wraps it in a per-group counter, while
     * cancelDownloadTasks calls it directly.
     */
    private final ScannedDocRefreshAvailabilityListener mAvailabilityListener;
    private final ScannedDocumentDownloadManager mDownloadManager;
    final ScannedDocController mController;

    public ScannedDocDownloader(final ScannedDocumentGroupModel groupModel,
                                final ScannedDocController controller,
                                final ScannedDocumentDownloadManager downloadManager,
                                final ScannedDocRefreshAvailabilityListener availabilityListener)
    {
        mController = controller;
        mDocumentGroupModel = groupModel;
        mDownloadManager = downloadManager;
        mAvailabilityListener = availabilityListener;
    }

    public void startDownloadingDocuments()
    {
        final List<ScannedDocumentModel> models = mDocumentGroupModel.getDocumentModels();

        // One updater is shared by every file callback of this run, so progress builds up across
        // the whole group rather than per document.
        ScannedDocViewerImpl.DownloadProgressUpdater updater =
                new ScannedDocViewerImpl.DownloadProgressUpdater(createDownloadProgressUpdaterCallback(), mDocumentGroupModel);

        // A fresh counter is built on each call, so a restarted download counts from zero again.
        ScannedDocRefreshAvailabilityListener availabilityListenerForGroup = getListenerForGroup(mDocumentGroupModel, mAvailabilityListener);

        for (ScannedDocumentModel model : models)
        {
            final List<ScannedFileInfo> fileGroup = model.getDocumentInfo().getScannedFileInfoList();
            for (ScannedFileInfo scannedFileInfo : fileGroup)
            {
                // Each file gets its own callback, but the callbacks share the model of the
                // document the file belongs to, the updater and the group counter.
                final ScannedDocumentDownloadManagerCallback callback = createDownloadCallback(model, updater, availabilityListenerForGroup);
                mDownloadManager.startDownloadingDocument(scannedFileInfo, callback);
            }
        }
    }

    public void cancelDownloadTasks()
    {
        // Refresh is re-enabled on the outer listener rather than the group counter, because
        // cancelled downloads end in handleCancelled, which never counts toward the group.
        mAvailabilityListener.enableRefresh();
        mDownloadManager.cancelAllTasks();
    }

    private ScannedDocumentDownloadManagerCallback createDownloadCallback(final ScannedDocumentModel model,
                                                                          final ScannedDocViewerImpl.DownloadProgressUpdater updater,
                                                                          final ScannedDocRefreshAvailabilityListener listener)
    {
        return new ScannedDocumentDownloadManagerCallback()
        {

            @Override
            public void downloadSuccessful(final ScannedDoc pScannedDoc)
            {
                EventQueueUtilities.ensureEventDispatcherThread();
                mController.handleNewScannedDoc(pScannedDoc, model);
                // Progress moves only on success; errorOccured still hands the document to the
                // controller but leaves the updater alone.
                updater.incrementProgress();
                listener.enableRefresh();
            }

            @Override
            public void errorOccured(final ScannedDoc pScannedDoc)
            {
                DebugUtilities.printError("Error downloading scanned document: " + pScannedDoc);
                // The failed document is still passed to the controller, and this call still
                // counts toward re-enabling refresh for the group.
                mController.handleNewScannedDoc(pScannedDoc, model);
                listener.enableRefresh();
            }

            @Override
            public void handleCancelled()
            {
                // Cancellation resets the shared updater and adds nothing to the group counter.
                updater.reset();
            }

            @Override
            public void handleFinally()
            {
            }
        };
    }

    private ScannedDocViewerImpl.DownloadProgressUpdaterCallback createDownloadProgressUpdaterCallback()
    {
        return new ScannedDocViewerImpl.DownloadProgressUpdaterCallback()
        {
            @Override
            public void setDownloadProgressValue(final int progress)
            {
                // Forwards each value the updater reports to the controller as loading progress.
                mController.updateLoadingProgress(progress);
            }
        };
    }

    /**
     * Wraps the given listener so that refresh is re-enabled only once every document of the group has reported back.
     */
    private static ScannedDocRefreshAvailabilityListener getListenerForGroup(final ScannedDocumentGroupModel groupModel,
                                                                             final ScannedDocRefreshAvailabilityListener parentListener)
    {
        // The total is read once, when the wrapper is built, so later changes to the group's count
        // are not seen.
        final int documentCount = groupModel.getDocumentCount();

        return new ScannedDocRefreshAvailabilityListener()
        {
            private final int mTotal = documentCount;
            // Each enableRefresh call adds one. For example, with 3 documents the third call makes
            // mCurrent 3 and enables the parent, and a fourth call makes it 4 and does nothing,
            // because the test is equality. With a total of 0, this wrapper never enables the
            // parent.
            private int mCurrent = 0;

            @Override
            public void disableRefresh()
            {
                // Disabling passes straight through without touching the count.
                parentListener.disableRefresh();
            }

            @Override
            public void enableRefresh()
            {
                ++mCurrent;
                if (mCurrent == mTotal)
                {
                    parentListener.enableRefresh();
                }
            }
        };
    }
}
