/*
 * Loads one series dataset fully so it can be exported, and waits for that load to finish. The
 * constructor attaches a listener that advances the progress meter and records reader errors, then
 * starts loading. waitForDownload polls until every image can be shown, fails on the first
 * recorded error, and finally writes all images through a cache and database updater.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Load.DatasetCacheAndDatabaseUpdater;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadBlocker;
import com.syrobex.viewer.dicomstorage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SeriesDicomDirExporter {

    ImageDataset dataset;
    private ThreadBlocker blocker;
    private DatasetListener listener;

    /**
     * Set by the listener's readerError or by cancel; waitForDownload checks it on every poll.
     */
    Throwable error;

    public SeriesDicomDirExporter(final ImageDataset dataSet, final ProgressMeter meter, double scaleFactor) {

        dataset = dataSet;

        blocker = new ThreadBlocker();
        error = null;

        listener = createListener(meter);

        AbstractSeriesDataset source = dataset.getSource();
        dataset.getListeners().addListener(listener);

        // Scale factors outside 0 to 1, such as -1, leave the source's current scale untouched,
        // while 0.5 is applied.
        if (scaleFactor >= 0 && scaleFactor <= 1.0) {
            source.setScale(scaleFactor);
        }

        // Only the current image is passed as needed.
        Set<ImageId> neededImages = Collections.singleton(dataset.getCurrentImage());
        source.load(listener, neededImages, ActiveImagePriority.NORMAL, false);
    }

    boolean isDownloadComplete() throws ExportException {

        if (dataset.isActive()) {
            throw new ExportException("Dataset is closed!");
        }

        // While updates are disabled, the download counts as unfinished. Otherwise each image's
        // state is touched, and the first image that cannot be shown yet makes this return false.
        if (!dataset.isUpdatesEnabled()) {
            return false;
        }

        for (ImageId imageId : dataset.getImages()) {
            dataset.getImageState(imageId).touch();
            if (!DatasetUtils.canShowImage(dataset, imageId)) {
                return false;
            }
        }

        return true;
    }

    public void waitForDownload() throws ExportException {
        long start = System.currentTimeMillis();
        String errorMessage = "Error occurred during image download for series " + dataset.getSeriesHeader().getSeriesInstanceUid();

        // The updater is built before waiting, so a series directory that cannot be resolved fails
        // at once rather than after the whole download.
        DatasetCacheAndDatabaseUpdater dbUpdater = createLoader();
        if (dbUpdater == null) {
            throw new ExportException(errorMessage);
        }

        while (!isDownloadComplete()) {
            // Reader errors from the dataset's listener list are checked before the local error,
            // so the first reader error is the cause that gets reported.
            List readerErrors = dataset.getListeners().getReaderErrors();
            if (!readerErrors.isEmpty()) {
                throw new ExportException(errorMessage, (Throwable) readerErrors.get(0));
            }
            if (error != null) {
                throw new ExportException(errorMessage, error);
            }

            try {
                DebugManager.getDefault().printDebug("Have been waiting for " + (System.currentTimeMillis() - start) / 1000 + " seconds to complete data transfer -> "
                    + dataset.getSource());
                Thread.sleep(1);
            } catch (InterruptedException t) {
                // not predicted
            }
        }

        // Runs only after every image can be shown.
        dbUpdater.updateAllImages();
    }

    private DatasetCacheAndDatabaseUpdater createLoader() {
        final String studyInstanceUid = dataset.getSeriesHeader().getStudyInstanceUid();
        final String seriesInstanceUid = dataset.getSeriesHeader().getSeriesInstanceUid();

        File seriesDir = null;
        try {
            seriesDir = new StoragePaths().getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
        } catch (IOException e1) {
            DebugManager.getDefault().printException("Unable to find series directory for \nstudyInstanceUid: " + studyInstanceUid + ", seriesInstanceUid: "
                                                         + seriesInstanceUid, e1);
            // A series directory that cannot be found becomes a null updater, which
            // waitForDownload turns into an ExportException.
            return null;
        }

        return new DatasetCacheAndDatabaseUpdater(seriesDir, dataset, DatasetCacheAndDatabaseUpdater.isCachingEnabled(),
            false);
    }

    public void cancel(String errorMsg) {
        // The stored error makes the next poll in waitForDownload throw.
        error = new Throwable(errorMsg);
        blocker.cancel(errorMsg);
    }

    private DatasetListener createListener(final ProgressMeter meter) {
        return new DatasetListener() {
            @Override
            public void imageViewed(ImageId imageId, boolean arg1) {

            }

            @Override
            public void datasetExpectedImagesReceivedStatusChanged() {

            }

            @Override
            public void updateImage(ImageUpdateEvent arg0) {
                // Each image update advances the meter by the dataset's average scale factor.
                meter.advanceMeter(dataset.getAverageScaleFactor());
            }

            @Override
            public void datasetCompletelyViewed() {
            }

            @Override
            public void readerError(Throwable error) {
                SeriesDicomDirExporter.this.error = error;
            }
        };
    }

}
