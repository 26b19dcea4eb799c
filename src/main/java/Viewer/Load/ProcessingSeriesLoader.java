/*
 * Loads series for a list of data models and reports each to a SeriesLoadListener once it is open
 * with its images ready, or once it fails. loadSeries subscribes to the session's dataset loader
 * manager and resolves the models into series sources, first loading the models if they lack a
 * series UID. It then tracks a Series for each source in a local set and asks the manager to load
 * them. Loader events and, while images are still pending, per-frame dataset listeners drive each
 * series to completion. Finished or failed series leave the set, and the loader unsubscribes when
 * the set empties.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.ReferencedSeriesSet;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the series of the given data models and notifies a listener once
 * each series is opened and its images are ready, or once its load fails.
 */
public class ProcessingSeriesLoader {

    private final ViewerSession session;
    /**
     * Series this loader is still waiting on, looked up by series instance UID; when it empties,
     * the subscription to loader events ends.
     */
    private final ReferencedSeriesSet seriesSet = new ReferencedSeriesSet();

    final SeriesLoadListener listener;
    /**
     * Each listener is created once so that the exact instance added to the manager or to a
     * dataset can later be removed.
     */
    private final LoadEventListener loaderListener;
    private final DatasetListener imageListener;


    public ProcessingSeriesLoader(ViewerSession session, SeriesLoadListener loadListener) {
        this.session = session;
        this.listener = loadListener;
        this.loaderListener = createLoaderListener();
        this.imageListener = createImageListener();
    }

    public void loadSeries(List dataModelList) {
        // Subscribes before the empty check, so an empty list still leaves the loader listener
        // registered on the manager.
        getLoadQueue().addListener(loaderListener);
        if (dataModelList.isEmpty()) {
            return;
        }
        // Only the first model is inspected, so the whole list takes the path chosen by its first
        // element.
        if (hasNoSeriesUid(dataModelList.get(0))) {
            loadWithoutUid(dataModelList);
        }
        else {
            loadWithUid(dataModelList);
        }
    }

    private boolean hasNoSeriesUid(Object model) {
        return ((DataModel) model).getProperty(DicomAttribute.SeriesInstanceUID) == null;
    }

    private void loadWithoutUid(final List list) {
        // Models without a UID are loaded first; the loaded results, sorted into data source
        // order, then become the requested list for loadWithUid.
        LoaderUtilities.loadModels(list, new CallAdapter() {
            @Override
            public void handleSuccess(Object result) {
                Map resultMap = (Map)result;
                loadWithUid(LoaderUtilities.sortBySourceOrder(
                        AccumulatingCallListener.extractResults(resultMap),
                        LoaderUtilities.dataSourcesInOrder()));
            }
        });
    }

    private void loadWithUid(final List list) {
        // The accumulating listener gathers per-model results into a map; on success they are
        // extracted as the series sources reconciled against the requested models.
        AccumulatingCallListener callListener =
                new AccumulatingCallListener(new CallAdapter() {
                    @Override
                    public void handleSuccess(Object result) {
                        Map resultMap = (Map)result;
                        reconcileSeries(list, AccumulatingCallListener.extractResults(resultMap));
                    }
                });
        LoaderUtilities.loadModels(list, callListener);
    }

    /**
     * Matches each loaded source to a requested model by series instance UID and removes unmatched
     * sources from loadedSources in place. It builds and tracks a Series for each match, then
     * hands the surviving sources to the manager. If two requested models share a UID, the later
     * one wins in the map.
     */
    final void reconcileSeries(List requested, List loadedSources) {
        Map modelsByUid = new HashMap();
        for (int i = 0; i < requested.size(); i++) {
            DataModel model = (DataModel)requested.get(i);
            modelsByUid.put(model.getProperty(DicomAttribute.SeriesInstanceUID), model);
        }

        for (Iterator itr = loadedSources.iterator(); itr.hasNext();) {
            SeriesSource source = (SeriesSource)itr.next();
            DataModel model = (DataModel)modelsByUid.get(source.getSeriesInstanceUid());

            // Drop sources that match none of the requested models.
            if (model == null) {
                itr.remove();
                continue;
            }

            DataSource dataSource =
                    (DataSource)model.getProperty(DataSource.DATA_SOURCE_PROPERTY);

            DataModelDicomSource dicomSource = new DataModelDicomSource(model);
            // releaseViewReference runs in finally, so it happens even when seriesSet.add throws.
            Series series = session.getSeriesSet().makeSeries(dicomSource, dataSource);
            try {
                seriesSet.add(series);
            } finally {
                series.releaseViewReference();
            }
        }

        // Requested only after every match is tracked, so open and failure events for these series
        // can find their entries in seriesSet.
        session.getDatasetLoaderManager().requestSeriesList(loadedSources);
    }

	private DatasetLoaderManager getLoadQueue() {
        return session.getDatasetLoaderManager();
    }

    /**
     * Called once per series, on success or failure; the last removal unsubscribes the loader
     * listener.
     */
    private void onSeriesFinished(String seriesInstanceUid) {
        seriesSet.removeByUid(seriesInstanceUid);

        // when this gets zeroed out, stop listening
        if (seriesSet.size() == 0) {
            getLoadQueue().removeListener(loaderListener);
            DebugManager.getDefault().printDebug("ProcessingSeriesLoader: finished listening for load events");
        }
    }

    /**
     * Detaches the image listener from every frame before the series stops being tracked.
     */
    private void releaseSeries(Series series) {
        for (int frame = 0; frame < series.getFrameCount(); frame++) {
            series.getDataset(frame).getListeners().removeListener(imageListener);
        }
        onSeriesFinished(series.getSeriesInstanceUid());
    }

    /**
     * Series that are not tracked, including ones already finished, are ignored, so repeated
     * events give at most one onSeriesOpened call per UID.
     */
    private void onSeriesOpened(Series series) {
        Series storedSeries = seriesSet.getSeries(series.getSeriesInstanceUid());

        if (storedSeries == null) {
            return;
        }

        // A mismatched instance is only logged; the stored series is the one checked and reported.
        if (storedSeries != series) {
            DebugManager.getDefault().printWarning("Series opened is different from that in our associated series set [" + storedSeries.getSeriesInstanceUid() + "]");
        }

        // releaseSeries runs in finally, so tracking ends even if the listener throws; an unready
        // series instead gets image listeners on every frame.
        if (isSeriesReady(storedSeries)) {
            try {
	            listener.onSeriesOpened(storedSeries);
            }
            finally {
            	releaseSeries(storedSeries);
            }
        }
        else {
            registerImageListeners(storedSeries);
        }
    }

    /**
     * Ready means either that frame 0's dataset is writable, or that every image in every frame's
     * dataset has a non-empty forImage result.
     */
    private boolean isSeriesReady(Series series) {
        if (!series.getDataset(0).isReadOnly()) {
            return true;  // we shouldn't wait for other images to be loaded
        }
        for (int frame = 0; frame < series.getFrameCount(); frame++) {
            if (!allImagesReady(series.getDataset(frame))) {
                return false;
            }
        }
        return true;
    }

    private boolean allImagesReady(ImageDataset images) {
        for (Iterator i = images.getImages().iterator(); i.hasNext();) {
            // One image with an empty forImage result makes the dataset unready; a dataset with no
            // images counts as ready.
            if (images.forImage((ImageId)i.next()).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void registerImageListeners(Series series) {
        for (int frame = 0; frame < series.getFrameCount(); frame++) {
            series.getDataset(frame).getListeners().addListener(imageListener);
        }
    }

    /**
     * Triggered by an image update on any tracked series' frames; it rechecks every tracked
     * series, not only the one that changed.
     */
    final void openReadySeries () {
        for (Iterator i = seriesSet.getAllSeries().iterator(); i.hasNext();) {
            Series series = (Series)i.next();
            if (isSeriesReady(series)) {
                onSeriesOpened(series);
            }
        }
    }

    private LoadEventListener createLoaderListener() {
        return new LoadEventListener() {

            public void seriesOpen(Series series) {
                onSeriesOpened(series);
            }

            public void seriesOpenFailure(LocalizedMessage message, SeriesSource series) {
                // Failures for series this loader does not track are ignored.
                if (seriesSet.getSeries(series.getSeriesInstanceUid()) == null) {
                    return;
                }
                DebugManager.getDefault().printWarning("Failed to load " + series + " due to " + message);
                // The failure is wrapped with this loader and the localized message text,
                // reported, and then the series stops being tracked.
                listener.onSeriesFailed(series, new LoadFailureException(ProcessingSeriesLoader.this, message.getMessage()));
                onSeriesFinished(series.getSeriesInstanceUid());
            }

            public void seriesReloadFailure(LocalizedMessage message, Series series) {
                // A reload failure is handled like an open: the series is reported if it is
                // tracked and ready, otherwise image listeners are attached.
                onSeriesOpened(series);
            }

            public void loaderHasShutdown() {
            }
        };
    }

    private DatasetListener createImageListener() {
        return new DatasetListener() {

            public void datasetCompletelyViewed() {
            }

            public void datasetExpectedImagesReceivedStatusChanged() {
            }

            public void imageViewed(ImageId id, boolean isViewed) {
            }

            // Only image updates matter here; the other dataset events are ignored.
            public void updateImage(ImageUpdateEvent imageUpdateEvent) {
                openReadySeries();
            }

            public void readerError(Throwable e) {
            }
        };
    }
}
