/*
 * Streams one series' slices to a volume data consumer. load finds the dataset registered for the
 * series UID, then sendImages polls every 250 ms until the series size estimate is uniform, sets
 * the volume geometry and bit depth on the consumer, and sends the slices in sorted order. Each
 * slice is read into a reused short buffer, optionally remapped through the pixel-to-normalized
 * transform, then reshifted and clamped before it is handed over. cancel may come from another
 * thread; the volatile flags let the loop see it between polls or slices, and once complete is set
 * later cancels do nothing.
 */
package Viewer.View3D.Fovia;

import Viewer.Event.NamedEvent;
import Viewer.Imaging.Dataset.SeriesSizeEstimator;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumerException;
import com.syrobex.volumerendering.service.lib.VolumeSourceUtils;

import java.util.List;

/**
 * This class is used to send the volume data to another process.
 */
class VolumeLoadTask {
    private final Logger logger = Logger.getGlobalLogger();
    /**
     * Only ever grown and reused across slices, so it can be longer than the current slice; the
     * pixel count sent with it marks how much is valid.
     */
    private short[] pixelBuffer = null;

    private final VolumeDataConsumer consumer;
    private final String connectionId;
    private final String seriesInstanceUid;

    /**
     * Set by cancel and read by the loading loop, possibly on another thread.
     */
    private volatile boolean cancelled = false;
    private volatile boolean complete = false;

    /**
     * Constructor for VolumeLoadTask.
     */
    VolumeLoadTask(VolumeDataConsumer consumer) {
        this.consumer = consumer;
        this.connectionId = consumer.getVolumeLoadingParameters().getConnectionId().toString();
        this.seriesInstanceUid = consumer.getVolumeLoadingParameters().getSeriesInstanceUid();
    }

    public void cancel() {
        // A finished load is not logged or forwarded as cancelled.
        if (complete) {
            return;
        }
        cancelled = true;
        logger.log("2d037075-6367-4fe9-ad07-73033a3c501d", VolumeLoadMessage.CANCEL_LOAD_REQUEST, connectionId.toString(), seriesInstanceUid,
                consumer.getVolumeLoadingParameters().getSeriesLocation());
        if (consumer != null) {
            consumer.cancel();
        }
    }

    final void load() {
        if (isCancelled()) {
            return;
        }
        VolumeSourceDataset volumeSourceDataset = VolumeLoaderManager.getVolumeSourceDataset(seriesInstanceUid);
        // Both lookup failures return before sendImages, so setComplete is not called on these
        // paths.
        if (volumeSourceDataset == null) {
            logger.log("b1b44bc9-2af9-4a62-8317-23964df244c7", VolumeLoadMessage.CANNOT_SEND_IMAGES, connectionId, seriesInstanceUid, LocalVolumeDataSource.getLocalVrsName(),
                    "a FoviaSourceDataset was not found");
            return;
        }
        if (!(volumeSourceDataset instanceof FoviaSourceDataset)) {
            logger.log("e50448f9-da18-48bd-859a-b2304e560b9b", VolumeLoadMessage.CANNOT_SEND_IMAGES, connectionId, seriesInstanceUid, LocalVolumeDataSource.getLocalVrsName(),
                    "source dataset is not a FoviaSourceDataset");
            return;
        }
        FoviaSourceDataset dataset = (FoviaSourceDataset) volumeSourceDataset;

        // The inner finally marks completion and calls setComplete after any return or exception
        // from sendImages; consumer exceptions from either call are logged, not rethrown.
        try {
            try {
                sendImages(dataset, consumer);
            } finally {
                complete = true;
                consumer.setComplete();
            }
        } catch (VolumeDataConsumerException e) {
            logger.log("1cb60869-3b51-4947-93fc-c30df007fde8", VolumeLoadMessage.CANNOT_SEND_IMAGES, e, connectionId, seriesInstanceUid, LocalVolumeDataSource.getLocalVrsName(),
                        e.getMessage());
        }
    }

    private boolean isCancelled() {
        return cancelled;
    }

    private boolean isReadyToSend(FoviaSourceDataset dataset, VolumeDataConsumer consumer) throws VolumeDataConsumerException {
        SeriesSizeEstimator estimator = SeriesSizeEstimator.estimate(dataset, dataset.getImages(), false);
        double ratio = estimator.getResult();
        // The estimator's ratio fills the first 40% of progress, e.g. a ratio of 0.5 reports 0.2.
        float progress = (float) (ratio * 0.4);
        consumer.setProgress(progress);
        return estimator.isUniform();
    }

    private void sendImages(FoviaSourceDataset dataset, VolumeDataConsumer consumer)
            throws VolumeDataConsumerException {
        notifyLoadStarted(dataset);
        boolean logged = false;
        while (!isReadyToSend(dataset, consumer)) {
            // An active dataset during the wait cancels this load, and the check below then ends
            // it.
            if (dataset.isActive()) {
                cancel();
            }
            if (isCancelled()) {
                return;
            }
            // The waiting message is logged once per load, not on every poll.
            if (!logged) {
                logged = true;
                logger.log("1d33bcc7-30b9-4af2-b246-d159947a03d2", VolumeLoadMessage.WAITING_FOR_IMAGES, connectionId,
                        seriesInstanceUid);
            }
            try {
                // An interrupt only cuts the wait short.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // NO-OP
            }
        }
        logger.log("3c9dce09-cf89-4ccb-98ae-9d6b73f35226", VolumeLoadMessage.IMAGES_ARE_AVAILABLE, connectionId,
                seriesInstanceUid);
        ImageId imageId = dataset.getCurrentImage();
        ImageGrid imageGrid = dataset.getImageParameters(imageId).getImageGrid();

        LinearTransform3D transform = dataset.getLinearTransform();
        short volumeSize[] = VolumeSourceUtils.getVolumeSize(imageGrid, dataset.getImageCount());
        double volumeSpacing[] = VolumeSourceUtils.getSpacing(transform, imageGrid);
        double volumeOrientation[] = VolumeSourceUtils.getOrientation(transform, dataset.getImageCount());
        int renderingPixelOffset = 0; // pixel value offset

        int volumeDataPixelValueShift = consumer.getVolumeLoadingParameters().getVolumeDataPixelValueShift();

        // The shift for the current image is used only to size the relevant bits; each slice
        // recomputes its own shift in loadImageSlice.
        int sourceToFoviaShift = dataset.getSourceToFoviaShift(volumeDataPixelValueShift, imageId);
        final int foviaRelevantBits = VolumeSourceUtils.getFoviaRelevantBits(dataset.getPixelRange(),
                sourceToFoviaShift);

        // The high bit is passed as relevant bits minus one, e.g. 12 relevant bits gives 11.
        consumer.setVolumeParameters(volumeSize, volumeSpacing, volumeOrientation, renderingPixelOffset,
                foviaRelevantBits, VolumeSourceUtils.getFoviaBitsPerPixel(),
                foviaRelevantBits - 1);

        List<ImageId> sliceIds = dataset.getSortedImageIds();
        logger.log("0cd1c369-cbec-45cd-a4c6-7e7e8f51624a", VolumeLoadMessage.START_SENDING_IMAGES, connectionId,
                seriesInstanceUid);
        int slice = 0;
        for (ImageId sliceId : sliceIds) {
            int pixelCount = loadImageSlice(dataset, sliceId, volumeDataPixelValueShift);
            // Slice indexes follow the sorted order, starting at 0.
            consumer.setImageData(pixelBuffer, slice++, 0, pixelCount);
            // Cancellation is checked after each slice is sent, so a cancel arriving mid-slice
            // still lets that slice go out.
            if (isCancelled()) {
                return;
            }
        }
        logger.log("ea6cfbf7-1138-4e58-9d16-fdf9f25f461b", VolumeLoadMessage.COMPLETED_SENDING_IMAGES, connectionId,
                seriesInstanceUid);
    }

    private void notifyLoadStarted(FoviaSourceDataset dataset) {
        // The flag stays set, so the event fires only once per dataset.
        if (dataset.isReloadRequested()) {
            return;
        }
        dataset.setReloadRequested(true);

        NamedEvent event = new NamedEvent(this, dataset.getSeriesUid());
        ExceptionDispatcher.getInstance().fireEvent(event);
    }

    private int loadImageSlice(FoviaSourceDataset dataset, ImageId imageId, int volumeDataPixelValueShift) {
        VolumeImageBuffer imageState = dataset.getImageState(imageId);
        final int pixelCount = imageState.size();
        // Reallocated only when a slice is larger than the buffer, e.g. a first 512 by 512 slice
        // creates 262144 shorts.
        if (pixelBuffer == null || pixelBuffer.length < pixelCount) {
            pixelBuffer = new short[pixelCount];
        }

        imageState.readPixels(pixelBuffer);
        // The transform runs before the shift and clamp, so clamping sees remapped values.
        applyGrayscaleTransform(dataset, imageId);
        int sourceToFoviaShift = dataset.getSourceToFoviaShift(volumeDataPixelValueShift, imageId);
        // The clamp ceiling is the pixel range width truncated to int.
        final int maxValue = new Double(dataset.getPixelRange().getWidth()).intValue();
        VolumeSourceUtils.reshiftAndClampImageData(pixelBuffer, sourceToFoviaShift, maxValue);
        return pixelCount;
    }

    /**
     * This applies the source image pixel LUT to the current frame. Does nothing otherwise.
     */
    private void applyGrayscaleTransform(FoviaSourceDataset dataset, ImageId imageId) {
        // Runs only when the dataset's scales differ; otherwise the read values pass through
        // unchanged.
        if (dataset.hasNonIdenticalScales()) {
            LinearTransform1D lut = dataset.getPixelToNormalizedTransform(imageId);
            for (int i = 0; i < pixelBuffer.length; i++) {
                // Compensate for the conversion to into short (signed)
                int unsignedShort = 0x0000FFFF & pixelBuffer[i];
                // A stored -1 reads as 65535 here, so the transform sees unsigned values.
                double newValue = lut.transform(unsignedShort);
                // Adding 0.5 before the cast rounds non-negative results to the nearest integer,
                // e.g. 100.6 becomes 101; results above 32767 wrap into negative shorts, the same
                // signed storage the input used.
                pixelBuffer[i] = (short) (newValue + 0.5);
            }
        }
    }
}
