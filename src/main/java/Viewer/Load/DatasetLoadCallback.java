/*
 * Relays load results from workers to the owning DatasetLoaderManager. A loaded dataset goes to
 * loadDataset or loadDatasetWithRetry, and a failure goes to reportLoadFailure; session and series
 * set lookups pass straight through. Every outcome ends in finishWorker, run in a finally block so
 * the worker's slot and pending entry are freed and queued requests are dispatched even when the
 * owner's handling throws.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesSource;

class DatasetLoadCallback implements LoadListener {

    final DatasetLoaderManager owner;

    DatasetLoadCallback(DatasetLoaderManager owner) {
        this.owner = owner;
    }

    @Override
    public ViewerSession getSession() {
        return this.owner.getSession();
    }

    @Override
    public SeriesSet getStudyInfo() {
        return this.owner.getStudyInfo();
    }

    @Override
    public void onLoaded(AbstractSeriesDataset dataset, SeriesSource location, LoadWorker loader) {
        try {
            this.owner.loadDataset(dataset, location);
        } finally {
            finishWorker(loader);
        }
    }

    @Override
    public void onLoadedWithRetry(int numberOfPreviousRetry, AbstractSeriesDataset dataset, SeriesSource location, LoadWorker loader) {
        try {
            this.owner.loadDatasetWithRetry(numberOfPreviousRetry, dataset, location);
        } finally {
            finishWorker(loader);
        }
    }

    @Override
    public void onFailed(LocalizedMessage message, SeriesSource location, LoadWorker loader) {
        try {
            this.owner.reportLoadFailure(message, location);
        } finally {
            finishWorker(loader);
        }
    }

    /**
     * Order matters: onWorkerFinished frees the queue slot and pending entry first, so
     * dispatchQueued sees the freed capacity and can start the next request.
     */
    private void finishWorker(LoadWorker loader) {
        this.owner.onWorkerFinished(loader);
        this.owner.dispatchQueued();
    }

}
