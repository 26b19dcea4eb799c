/*
 * Receives dataset notifications, possibly off the event dispatch thread, and forwards them to the
 * owning controller on that thread. Four callbacks wrap the controller call in a small Runnable
 * task. Each task checks the disposed flag when it runs, so tasks queued before dispose do nothing
 * once dispose has run. imageViewed instead runs on the calling thread: it writes a single trace
 * line for the first image viewed and ignores later calls.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.EventQueue;

/**
 * EDT update listener.
 */
class DatasetUpdateListener implements Viewer.Imaging.Dataset.DatasetListener {
    final ViewingAreaController owner;

    /**
     * Set only on the event dispatch thread, which dispose enforces. Tasks queued with
     * EventQueue.invokeLater read it on that thread too.
     */
    boolean disposed;

    /**
     * Never reset, so at most one populated-viewport line is logged per listener.
     */
    private boolean viewed;

    DatasetUpdateListener(ViewingAreaController viewingAreaController) {
        owner = viewingAreaController;
        disposed = false;
        viewed = false;
    }

    public void dispose() {
        EventQueueUtilities.ensureEventDispatcherThread();
        disposed = true;
    }

    @Override
    public void updateImage(final ImageUpdateEvent updateEvent) {
        // Off the event dispatch thread, give other threads a chance to run first.
        if (!EventQueue.isDispatchThread()) {
            Thread.yield();
        }
        // Unlike the other callbacks, which always queue with EventQueue.invokeLater, image
        // updates go through invokeNowOrLater.
        EventQueueUtilities.invokeNowOrLater(new ImageUpdateTask(this, updateEvent));
    }

    @Override
    public void datasetExpectedImagesReceivedStatusChanged() {
        EventQueue.invokeLater(new ZoomRefreshTask(this));
    }

    /**
     * Shows a message when an error occurs.
     */
    @Override
    public void readerError(final Throwable errorThrowable) {
        EventQueue.invokeLater(new LoadErrorTask(this, errorThrowable));
    }

    /**
     * When the images have all been loaded, check to see if the entire study is done loading.
     */
    @Override
    public void datasetCompletelyViewed() {
        EventQueue.invokeLater(new DatasetReadyTask(this));
    }

    @Override
    public void imageViewed(final ImageId imageId, final boolean requestedView) {
        if (viewed) {
            return;
        }
        viewed = true;
        try {
            final Series managedSeries = owner.viewport.getSeriesInfo();
            final ImageDataset series = owner.dataset.forImage(imageId);
            final SeriesHeader header = series.getSeriesHeader();
            final String accession = header.getStudyAccessionNumber();
            final String uid = managedSeries.getSeriesInstanceUid();
            final String sop = header.getImageSopInstanceUid(imageId);
            // Uses the NoThrow variant so a missing frame number does not abort the log line.
            final int frame = header.getImageFrameNumberNoThrow(imageId);
            final StringBuffer sb = new StringBuffer();
            sb.append(">> Viewport ").append(owner.viewport.getAbsoluteGridIndex());
            sb.append(" got populated with ");
            sb.append("Acc [").append(accession).append("]");
            sb.append(", series UID [").append(uid).append("]");
            sb.append(", dataset [").append(series.getIndex()).append("]");
            sb.append(", SOP [").append(sop).append("]");
            sb.append(", frameNum [").append(frame).append("].");
            final AbstractMainframe mainframe = owner.viewport.getMainframe();
            if (mainframe instanceof ViewingFrame) {
                final ViewingFrame viewingFrame = (ViewingFrame) mainframe;
                final LoadContext loadContext = viewingFrame.getFrameState().getLoadContext();
                sb.append(" Elapsed time since study load started [")
                        .append(System.currentTimeMillis() - loadContext.getCreatedAt())
                        .append("] ms.");
                // Adds the protocol-step time only when a load id is present; the id is used as a
                // millisecond timestamp. For example, a timestamp of 1000 and a current time of
                // 1750 append "[750] ms".
                loadContext.getLoadId().ifPresent(timestamp -> {
                    long elapsedTimeSinceProtocolMessage = System.currentTimeMillis()
                            - timestamp.longValue();
                    sb.append(" Elapsed time since last protocol step [")
                            .append(elapsedTimeSinceProtocolMessage)
                            .append("] ms.");
                });
            }
            // Any failure while building the message, for example a null header, skips the log.
            // viewed stays true, so the message is not retried.
            Log.trace(sb.toString());
        } catch (final Throwable t) {
            // In case anything goes wrong assembling the log above
        }
    }

    static class ImageUpdateTask implements Runnable {
        final ImageUpdateEvent event;
        final DatasetUpdateListener listener;

        ImageUpdateTask(DatasetUpdateListener datasetUpdateListener, ImageUpdateEvent imageUpdateEvent) {
            listener = datasetUpdateListener;
            event = imageUpdateEvent;
        }

        @Override
        public void run() {
            // The disposed check happens at run time, not at queue time, because dispose may
            // happen after the task is queued.
            if (listener.disposed) return;
            listener.owner.onImageUpdate(event);
        }
    }

    static class ZoomRefreshTask implements Runnable {
        final DatasetUpdateListener listener;

        ZoomRefreshTask(DatasetUpdateListener datasetUpdateListener) {
            listener = datasetUpdateListener;
        }

        @Override
        public void run() {
            if (listener.disposed) return;
            listener.owner.viewport.fireZoomEvent();
        }
    }

    static class LoadErrorTask implements Runnable {
        final Throwable error;
        final DatasetUpdateListener listener;

        LoadErrorTask(DatasetUpdateListener datasetUpdateListener, Throwable throwable) {
            listener = datasetUpdateListener;
            error = throwable;
        }

        @Override
        public void run() {
            if (listener.disposed) return;
            listener.owner.showLoadError(error);
        }
    }

    static class DatasetReadyTask implements Runnable {
        final DatasetUpdateListener listener;

        DatasetReadyTask(DatasetUpdateListener datasetUpdateListener) {
            listener = datasetUpdateListener;
        }

        @Override
        public void run() {
            if (listener.disposed) return;
            listener.owner.onDatasetReady();
        }
    }
}
