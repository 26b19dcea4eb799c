/*
 * Brings one requested series into memory for export, either by downloading it through the dataset
 * loader or by reusing a copy already open in a study. downloadSeries registers a
 * SeriesOpenListener, requests the series with this loader's weight, and blocks until the listener
 * completes the future with the series or an ExportException. For modalities with images,
 * loadImages then walks every frame dataset. It splits the caller's meter by image count and waits
 * for each frame's images to arrive.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.LoadEventListener;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.concurrent.ExecutionException;

public class SeriesLoader {
    public static final double UNSPECIFIED_WEIGHT = -1.0;

    private DatasetLoaderManager loader;
    private SeriesSource seriesRequest;
    private double weight;

    public SeriesLoader(DatasetLoaderManager loader, SeriesSource seriesRequest) {
        this(loader, seriesRequest, 1.0);
    }

    public SeriesLoader(DatasetLoaderManager loader, SeriesSource seriesRequest, double weightIn) {
        this.loader = loader;
        this.seriesRequest = seriesRequest;
        // The weight goes both to the series request and to each frame's download wait.
        this.weight = weightIn;
    }

    public Series loadSeries(ProgressMeter meter) throws ExportException {
        Series series = downloadSeries(seriesRequest);

        // A series without a reader fails the export. A series whose modality carries no images is
        // returned without waiting for pixel data.
        if (!series.hasSeriesReader()) {
            throw new ExportException("Failed to load series " + seriesRequest);
        } else if (series.getModality().isModalityWithImages()) {
            loadImages(series, meter);
        }
        return series;
    }

    /**
     * Loads the requested series from the given study if it is loaded there, otherwise downloads it.
     */
    public Series loadSeriesFromStudy(ProgressMeter meter, SeriesSet study) throws ExportException {
        Series series = study.getSeries(seriesRequest.getSeriesInstanceUid());
        if (series != null) {
            // Release the view reference held on the series
            series.releaseViewReference();
        }
        // A series found in the study but lacking a reader is downloaded afresh; its view
        // reference has already been released above.
        if (series == null || !series.hasSeriesReader()) {
            // Series is not loaded in the study
            series = loadSeries(meter);
            return series;
        } else {
            if (series.getModality().isModalityWithImages()) {
                loadImages(series, meter);
            }
            return series;
        }
    }

    private Series downloadSeries(SeriesSource src)
    throws ExportException {
        SettableFuture<Series> future = SettableFuture.create();
        LoadEventListener listener = createListener(src.getSeriesInstanceUid(), future);
        try {
            // The listener is added before the request so that an open event fired right away is
            // not missed. The finally block removes it on every path.
            loader.addListener(listener);
            loader.requestSeries(src, weight, false);
            // Keeps waiting even if the thread is interrupted; only completion of the future ends
            // the wait.
            return Uninterruptibles.getUninterruptibly(future);
        } catch (ExecutionException e) {
            // Failures set by the listener are already ExportExceptions and pass through
            // unwrapped. Any other cause is wrapped together with the series UID.
            if (e.getCause() instanceof ExportException) {
                throw (ExportException) e.getCause();
            } else {
                throw new ExportException("Could not download series " + seriesRequest.getSeriesInstanceUid(),
                                          e.getCause());
            }
        } finally {
            loader.removeListener(listener);
        }
    }

    private static LoadEventListener createListener(String seriesUid, SettableFuture<Series> future) {
        return new SeriesOpenListener(seriesUid, future);
    }

    private void loadImages(Series series, ProgressMeter meter) throws ExportException {
        // The meter is sized by the series' total image count, and each frame then takes a step
        // weighted by its own image count.
        MultiStepProgressMeter msMeter = new MultiStepProgressMeter(meter, series.getNumberOfImages());

        for (int i = 0; i < series.getFrameCount(); ++i) {
            ImageDataset frame = series.getDataset(i);
            msMeter.advanceToNextStep(frame.getImageCount());
            SeriesDicomDirExporter exporter = new SeriesDicomDirExporter(frame, msMeter.getStepMeter(), weight);
            // Blocks until this frame's images are downloaded before going on, so frames load one
            // after another.
            exporter.waitForDownload();
        }

        msMeter.finished();
    }
}
