/*
 * Relays callbacks from the wavelet client to a WaveletSeriesReader and its helpers.
 * prepareForDataTransfer or setInitialConnectionException completes the future the reader's
 * constructor waits on, so connection setup ends on success and on failure. Image updates go to a
 * handler chosen by format, overlay and SOP size data go to the reader's handlers, and header
 * updates restart the modification timer, republish the SOP index and take references for any new
 * datasets.
 */
package Viewer.Imaging.Dataset;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import MelvaVo.StreamReaderManager;

import Viewer.Util.Log;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.WaveletClientListener;

import java.util.List;

/**
 * {@link WaveletClientListener} implementation that passes events from the Wavelet client to a
 * {@link WaveletSeriesReader}.
 */
class SeriesReaderClientListener implements WaveletClientListener {

    private final SeriesIndexCallback indexCallback;

    private final SeriesSplittingPolicy splittingPolicy;

    private final SettableFuture<Boolean> initialFuture;

    final WaveletSeriesReader reader;

    public SeriesReaderClientListener(WaveletSeriesReader seriesReader, SeriesIndexCallback indexCallback,
            SeriesSplittingPolicy splittingPolicy, SettableFuture future) {
        this.reader = seriesReader;
        this.indexCallback = checkNotNull(indexCallback);
        this.splittingPolicy = checkNotNull(splittingPolicy);
        this.initialFuture = checkNotNull(future);
    }

    @Override
    public void imageUpdated(IncomingStreamingImage streamingImage) {
        // Starts true so that if the handler throws, the streaming image is still closed; only a
        // handler returning false keeps it open.
        boolean close = true;
        try {
            close = reader.selectImageHandler(streamingImage).handleImage(streamingImage);
        } finally {
            if (close) {
                reader.clientManager.closeStreamingImage(streamingImage);
            }
            // Runs in the finally block, so the decompression controller hears of every update
            // even when handling fails.
            reader.decompressionController.markImageDecompressed(streamingImage.getImageId());
        }
    }

    @Override
    public void prepareForDataTransfer() {
        try {
            XmlSeriesHeader seriesHeader = reader.clientManager.getSeriesHeader();
            // The reader is initialized and the timer started before the future is set, so the
            // waiting constructor resumes with a set-up reader; a J2cProtocolException from these
            // steps goes to the future instead.
            reader.initialize(seriesHeader, splittingPolicy);
            reader.headerModificationTimer.start(seriesHeader.getTimeSinceHeaderModification());
            initialFuture.set(true);
        } catch (J2cProtocolException ex) {
            initialFuture.setException(ex);
        }
    }

    @Override
    public void setInitialConnectionException(J2cProtocolException e) {
        initialFuture.setException(e);
    }

    @Override
    public void requireStreaming(boolean required) {
        StreamReaderManager.getInstance().setEnabled(reader, required);
    }

    @Override
    public void sopInstanceInfoComplete(String sopInstanceUid) {
        reader.sopInstanceHandler.recordCompressedSizes(sopInstanceUid);
    }

    @Override
    public void bitmapOverlayDataReceived(String sopInstanceId, int probeIndex, byte[] data) {
        reader.overlayHandler.handleOverlayData(sopInstanceId, probeIndex, data);
    }

    @Override
    public void reportError(Throwable throwable) {
        Log.logException("Exception in wavelet thread: " + throwable, throwable);
        // Errors reach the listeners of dataset 0 only, and only when that dataset has been
        // created.
        ImageDataset reader0 = reader.getCachedReader(0);
        if (reader0 != null) {
            reader0.getListeners().fireReaderError(throwable);
        }
    }

    @Override
    public void seriesStreamingComplete() {
        reader.onSeriesComplete();
    }

    @Override
    public void seriesHeaderUpdated(List<ImageId> newImageList) {
        // A null or empty image list is rejected before any state is touched.
        checkNotNull(newImageList);
        checkArgument(!newImageList.isEmpty());

        XmlSeriesHeader seriesHeader = (XmlSeriesHeader) reader.getSeriesHeader();
        checkNotNull(seriesHeader);
        logHeaderUpdate(seriesHeader, newImageList);

        final long timeSinceChanged = seriesHeader.getTimeSinceHeaderModification();
        reader.headerModificationTimer.start(timeSinceChanged);

        // Cancelling the pending disconnect and restarting the timer keep the connection open for
        // further header changes; refreshReferences then holds a reference for each dataset the
        // update added.
        reader.cancelScheduledDisconnect();
        indexCallback.onImageIndexReady(seriesHeader.getSeriesInstanceUid(),
                WaveletSeriesReader.buildImageUidIndex(seriesHeader, newImageList));

        reader.refreshReferences();
    }

    private void logHeaderUpdate(XmlSeriesHeader seriesHeader, List<ImageId> newImageList) {
        reader.logTrace("Received update to SeriesHeader with " + newImageList.size() + " images");
        for (ImageId imageId : newImageList) {
            reader.logTrace("   New image " + imageId + " with SOP "
                    + seriesHeader.getImageSopInstanceUid(imageId));
        }
        reader.logTrace("Header modified " + seriesHeader.getTimeSinceHeaderModification()
                + " millis ago.");
    }
}
