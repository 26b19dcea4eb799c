/*
 * Reads one series from a wavelet server through a WaveletClientManager running on its own thread,
 * exposing the result as one or more image datasets. The constructor starts the client, blocks
 * until SeriesReaderClientListener reports the connection ready or failed, and then holds one
 * client Reference per dataset. Image requests and active-image changes are forwarded to the
 * client and the decompression controller; as each dataset finishes loading its reference is
 * released, and once none remain the client is disconnected. When all requested data has arrived,
 * disconnecting waits while the header modification timer is active, rescheduling itself until it
 * expires.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.StreamReader;
import MelvaVo.StreamReaderManager;
import MelvaVo.BitmapOverlayDataHandler;

import TimeUtilities.TimeProvider;

import Viewer.Util.TimedLatch;
import Viewer.Util.ViewerServiceHub;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.ActiveImageSet;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientListener;
import com.syrobex.lib.waveletclient.WaveletClientManager;
import com.syrobex.lib.waveletclient.Reference;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.imagesource.WaveletDecompressionController;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WaveletSeriesReader extends AbstractSeriesDataset implements StreamReader {

    /**
     * Thread.MIN_PRIORITY is 1, so the client thread runs at priority 4, below the default of 5.
     */
    private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY + 3;

    private static final long ERROR_LOG_INTERVAL_MILLIS = 60000L;

    private long lastErrorLogTime = 0;

    private static volatile int threadCounter = 0;

    /**
     * Assigned in startClientThread and null before that, which updateActiveImages checks for.
     */
    WaveletClientManager clientManager;

    BitmapOverlayDataHandler overlayHandler;

    final SeriesCompressedSizeRecorder sopInstanceHandler;

    final WaveletDecompressionController decompressionController;

    /**
     * One client Reference per dataset index; the connection is held while any is unreleased.
     * Written from the constructor and from header-update callbacks, hence a concurrent map.
     */
    private final Map<Integer, Reference> clientReferences = Maps.newConcurrentMap();

    private ScheduledFuture<?> scheduledDisconnect;

    /**
     * Active while header modifications may still arrive; while it is active the connection is kept open.
     */
    final TimedLatch headerModificationTimer;

    public WaveletSeriesReader(WaveletConnectionParameters connectionParameters,
            String seriesInstanceUid, CompressionFractionPolicy fractionPolicy, SeriesSplittingPolicy splitPolicy,
            LogDebugInfo logDebugInfo, StreamingImageTaskExecutor taskExecutor, SeriesIndexCallback indexCallback,
            long clientVersion) throws J2cProtocolException {
        setLogPrefix(logDebugInfo.getPrefix());
        this.headerModificationTimer = new TimedLatch(TimeProvider.DEFAULT, clientVersion);

        overlayHandler = new BitmapOverlayDataHandler(this);
        sopInstanceHandler = new SeriesCompressedSizeRecorder(this, createImageLocator());

        SettableFuture<Boolean> connectionFuture = SettableFuture.create();
        WaveletClientListener reusableListener =
                new SeriesReaderClientListener(this, indexCallback, splitPolicy, connectionFuture);
        // startClientThread assigns clientManager, which the decompression controller below needs,
        // so this order must stay.
        Reference initialReference = startClientThread(seriesInstanceUid, connectionParameters,
                reusableListener, taskExecutor, logDebugInfo);
        decompressionController = new WaveletDecompressionController(clientManager,
                StreamingImageTaskExecutor.getInstance());
        // The initial reference is held until the per-dataset references exist, then released in
        // finally, also when connecting fails.
        try {
            waitForConnection(connectionFuture);
            refreshReferences();
            // A null policy leaves the client's default compression fraction untouched.
            if (fractionPolicy != null) {
                initDefaultCompressionFraction(fractionPolicy.getCompressionFraction(getSeriesHeader()));
            }
        } finally {
            initialReference.release();
        }
    }

    /**
     * Waits up to 600000 ms, ten minutes, without reacting to interrupts. A timeout becomes a
     * J2cProtocolException and a failure set by the listener is unwrapped to its
     * J2cProtocolException cause; either way the client is asked to disconnect before the
     * exception is rethrown.
     */
    private void waitForConnection(SettableFuture<Boolean> connectionFuture) throws J2cProtocolException {
        try {
            try {
                Uninterruptibles.getUninterruptibly(connectionFuture, 600000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                throw new J2cProtocolException(
                        MessageFormat.format("Wavelet client timeout after {0} seconds (connection parameters: {1})",
                                600000, clientManager.getConnectionParameters()));
            } catch (ExecutionException e) {
                throw (J2cProtocolException) e.getCause();
            }
        } catch (J2cProtocolException e) {
            clientManager.requestDisconnect(3,
                    MessageFormat.format("Wavelet client error: {0}", e.toString()));
            throw e;
        }
    }

    private Reference startClientThread(String seriesInstanceUid,
            WaveletConnectionParameters connectionParameters, WaveletClientListener clientListener,
            StreamingImageTaskExecutor taskExecutor, LogDebugInfo logDebugInfo) {
        clientManager = new WaveletClientManager(DebugManager.getDefault(), connectionParameters,
                seriesInstanceUid, clientListener, taskExecutor, logDebugInfo);
        // The reference is taken before the thread starts, so the connection is held from its
        // first moment; the caller releases it. Thread names look like
        // WaveletSeriesReader-1:<series UID>.
        Reference ref = clientManager.getReference();
        Thread clientThread = new Thread(clientManager);
        clientThread.setName("WaveletSeriesReader-" + ++threadCounter + ":" + seriesInstanceUid);
        clientThread.setPriority(THREAD_PRIORITY);
        clientThread.start();
        return ref;
    }

    public WaveletConnectionParameters getConnectionParameters() {
        return clientManager.getConnectionParameters();
    }

    @Override
    public double getScale() {
        return clientManager.getDefaultCompressionFraction();
    }

    /**
     * The default fraction is set only while some dataset is missing or incomplete.
     */
    private void initDefaultCompressionFraction(final double compressionFraction) {
        if (!allVolumesReady()) {
            clientManager.initDefaultCompressionFraction(compressionFraction);
        }
    }

    /**
     * Changes the client's default fraction only while some dataset is missing or incomplete.
     * Every image of each cached dataset then has its requested byte estimate updated, and images
     * whose buffers have not reached newScale get their inverted flag cleared and a
     * QUALITY_REQUEST event.
     */
    @Override
    public void setScale(final double newScale) {
        if (!allVolumesReady()) {
            clientManager.setDefaultCompressionFraction(newScale);
        }
        for (int i = 0; i < getNumberOfDatasets(); i++) {
            ImageDataset reader = getCachedReader(i);
            if (reader == null) {
                continue;
            }
            for (ImageId imageId : getImageIdsForKey(reader.getSeriesKey())) {
                updateRequestedBytes(imageId, newScale);
                VolumeImageBuffer buffer = reader.getImageState(imageId);
                if (!VolumeImageBuffer.hasPositionAtLeast(buffer, newScale)) {
                    buffer.getDisplayState().setInverted(false);
                    ImageUpdateEvent event = new ImageUpdateEvent(imageId, ImageUpdateReason.QUALITY_REQUEST);
                    reader.getListeners().fireImageUpdateEvent(event);
                }
            }
        }
    }

    /**
     * Returns <code>true</code> if each of the cached readers exists and is complete.
     */
    private boolean allVolumesReady() {
        // With zero datasets the loop does not run and the result is true.
        for (int i = 0; i < getNumberOfDatasets(); i++) {
            ImageDataset reader = getCachedReader(i);
            if (reader == null || !reader.isComplete()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected ImageDataset createReader(DirectoryLock directory, int datasetIndex) {
        // The reader is cached before the all-copied check so that check counts it, then handed to
        // the image reader serializer through MemoryGuardedLoader for background reading.
        SeriesDataset reader = new SeriesDataset(directory, datasetIndex, this);
        cacheReader(reader);
        disconnectWhenAllCopied();
        registerVolume(reader);
        return reader;
    }

    private static void registerVolume(final ImageDataset reader) {
        ImageReaderSerializer.getInstance().enqueue(MemoryGuardedLoader.create(reader));
    }

    /**
     * Check if all of the {@link ImageDataset}s have received all of the images we have asked them to receive, and
     * if so, complete the series.
     */
    private void disconnectWhenAllCopied() {
        if (allVolumesCopied()) {
            logDebug("Images have received all requested data and have all been copied."
                    + " Disconnecting from WaveletServer");
            onSeriesComplete();
        }
    }

    /**
     * True only if every dataset index has a cached reader that is all loaded; zero datasets gives
     * true.
     */
    private boolean allVolumesCopied() {
        for (int i = 0; i < getNumberOfDatasets(); i++) {
            ImageDataset reader = getCachedReader(i);
            if (reader == null || !reader.isAllLoaded()) {
                return false;
            }
        }
        return true;
    }

    IncomingStreamingImage getStreamingImage(ImageId imageId) {
        return clientManager.getStreamingImage(imageId);
    }

    private void updateActiveImages() {
        if (clientManager == null) {
            return;
        }
        // Converts the active image ids to their series-header indices and sends them to the
        // client as one ActiveImageSet.
        ActiveImageSet.Builder builder = new ActiveImageSet.Builder();
        for (ImageId imageId : getActiveImageManager().getActiveImages()) {
            builder.add(new Integer(imageId.getSeriesHeaderIndex()));
        }
        clientManager.setActiveImages(builder.build());
    }

    /**
     * The controller gets an immutable copy, so later changes to the caller's collection do not
     * reach it.
     */
    private void requestDecompression(Collection<ImageId> imageIds) {
        decompressionController.requestDecompressImages(ImmutableSet.copyOf(imageIds));
    }

    @Override
    public void releaseImage(ImageId imageId) {
        requestDecompression(Collections.singletonList(imageId));
    }

    /**
     * Images below full completion get their flag cleared and a QUALITY_REQUEST event before the
     * full image is asked for; the requested byte estimate is then updated for a fraction of 1.0.
     */
    @Override
    public void requestImage(ImageId id) {
        ImageDataset reader = getReaderFor(id);
        if (reader.getImageCompletion(id) < 1.0) {
            reader.setImageFlag(id, false);
            reader.getListeners().fireImageUpdateEvent(new ImageUpdateEvent(id, ImageUpdateReason.QUALITY_REQUEST));
        }
        clientManager.requestFullImage(id);
        updateRequestedBytes(id, 1.0d);
    }

    @Override
    public void enable() {
        clientManager.resumeConnection();
    }

    @Override
    public void disable() {
        clientManager.pauseConnection();
    }

    @Override
    public boolean hasPendingLoads() {
        return true;
    }

    @Override
    public boolean isCached() {
        return true;
    }

    /**
     * False when no references have been taken yet; otherwise true if the reference of any dataset
     * index is still unreleased.
     */
    private boolean hasActiveReferences() {
        if (clientReferences.isEmpty()) {
            return false;
        }

        for (int i = 0; i < getNumberOfDatasets(); i++) {
            if (!clientReferences.get(i).isReleased()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The isReleased check avoids releasing twice; a missing reference for the index fails
     * checkNotNull.
     */
    private void releaseReference(int datasetIndex) {
        Reference ref = clientReferences.get(datasetIndex);
        Preconditions.checkNotNull(ref);
        if (!ref.isReleased()) {
            ref.release();
        }
    }

    /**
     * Synchronized so that two datasets finishing together cannot both find no references left and
     * disconnect twice. After the last release the client is disconnected, this reader leaves the
     * StreamReaderManager and any scheduled disconnect is cancelled.
     */
    @Override
    protected synchronized void onDatasetLoaded(int datasetIndex) {
        releaseReference(datasetIndex);
        if (!hasActiveReferences()) {
            disconnectClient();
            StreamReaderManager.getInstance().unregister(this);
            cancelScheduledDisconnect();
        }
    }

    /**
     * Call this method whenever new datasets are added to ensure that we are holding a reference
     * for all datasets.
     */
    final void refreshReferences() {
        // Takes a reference for each index from the current map size up to the dataset count, e.g.
        // 2 references with 4 datasets acquires references for indices 2 and 3. A reference
        // already stored under such an index is released after being replaced, so each index holds
        // one.
        final int datasetCount = getNumberOfDatasets();
        int newRefCount = datasetCount - clientReferences.size();
        if (newRefCount > 0) {
            int startIndex = clientReferences.size();
            for (int i = startIndex; i < datasetCount; i++) {
                Reference oldRef = clientReferences.get(i);
                clientReferences.put(i, clientManager.getReference());
                if (oldRef != null) {
                    oldRef.release();
                }
            }
        }
    }

    /**
     * Ready means the client still reports the connection as required.
     */
    @Override
    public boolean isReady() {
        return clientManager.isConnectionRequired();
    }

    private void disconnectClient() {
        clientManager.requestDisconnect(0, "Series reader closed by client");
    }

    /**
     * Sets the display state's scale from the bytes requested for an image. Does nothing before
     * the client has a streaming image for it or once the state's x position is at least 1.0. A
     * non-negative client figure is used as is; otherwise, if a scale was already set, it becomes
     * byte count times fraction, e.g. 1,000,000 × 0.25 = 250,000.
     */
    private void updateRequestedBytes(ImageId imageId, double compressionFraction) {
        final int datasetIndex = getDatasetIndex(imageId);
        ImageDataset reader = getCachedReader(datasetIndex);
        IncomingStreamingImage incomingImage = getStreamingImage(imageId);
        if (incomingImage == null) {
            return;
        }
        VolumeImageBuffer buffer = reader.getImageState(imageId);
        DisplayState state = buffer.getDisplayState();
        if (state.getPositionX() >= 1.0) {
            return;
        }
        double imageBytesRequested = incomingImage.getBytesRequested();
        if (imageBytesRequested >= 0) {
            state.setScale(imageBytesRequested);
        } else if (state.getScale() > 0) {
            state.setScale(buffer.getByteCount() * compressionFraction);
        }
    }

    /**
     * Returns false without contacting the client when the same key, images and priority are
     * already registered; otherwise registers them, sends the new active set and requests
     * decompression.
     */
    @Override
    public boolean load(Object requestKey, Set<ImageId> requestedImages,
            ActiveImageManager.ActiveImagePriority priority, boolean pinned) {
        if (getActiveImageManager().matches(requestKey, requestedImages, priority)) {
            return false; // Already requested.
        }
        getActiveImageManager().register(requestKey, requestedImages, priority, pinned);
        updateActiveImages();
        requestDecompression(requestedImages);
        return true;
    }

    void logReadError(Throwable e) {
        long now = System.currentTimeMillis();
        // lastErrorLogTime starts at 0, so the first error is always logged and later ones only a
        // minute apart, e.g. errors at 0 s, 30 s and 61 s log the first and third.
        if (now >= lastErrorLogTime + ERROR_LOG_INTERVAL_MILLIS) {
            lastErrorLogTime = now;
            logErrorWithCause(MessageFormat.format("Error updating volume image {0}", e), e);
        }
    }

    /**
     * A new handler is created for each image: a JPEG handler for JPEG data, ImageStreamingHandler
     * for any other format.
     */
    StreamingImageHandler selectImageHandler(IncomingStreamingImage streamingImage) {
        StreamingImageHandler handler;
        if (streamingImage.getImageFormat() == ImageFormat.JPEG) {
            handler = new JpegStreamingImageListener(this);
        } else {
            handler = new ImageStreamingHandler(this);
        }
        return handler;
    }

    /**
     * Lets the size recorder look up streaming images through this reader, since the recorder is
     * built before clientManager exists.
     */
    private StreamingImageLocator createImageLocator() {
        return new StreamingImageLocator() {
            @Override
            public IncomingStreamingImage getStreamingImage(ImageId imageId) {
                return WaveletSeriesReader.this.getStreamingImage(imageId);
            }
        };
    }

    /**
     * Groups image ids by SOP instance UID in list order, e.g. ids a and b under SOP X and c under
     * Y give {X: [a, b], Y: [c]}; the supplier returns that same map on each call.
     */
    static Supplier<Map<String, List<ImageId>>> buildImageUidIndex(XmlSeriesHeader seriesHeader,
            List<ImageId> imageIds) {
        Map<String, List<ImageId>> index = Maps.newHashMap();
        for (ImageId imageId : imageIds) {
            String sopInstanceUid = seriesHeader.getImageSopInstanceUid(imageId);
            if (!index.containsKey(sopInstanceUid)) {
                index.put(sopInstanceUid, Lists.<ImageId>newArrayList());
            }
            index.get(sopInstanceUid).add(imageId);
        }

        return Suppliers.ofInstance(index);
    }

    /**
     * Read-only while the header modification timer is active, that is while header changes may
     * still arrive.
     */
    @Override
    public boolean isReadOnly() {
        return headerModificationTimer.isActive();
    }

    /**
     * Called when all requested data has been received. Disconnects, or, while header modifications may
     * still arrive, schedules this check to run again.
     */
    final void onSeriesComplete() {
        // Reruns from scheduleDisconnect until the timer expires, then disconnects; each rerun
        // replaces the previous schedule.
        if (!isReadOnly()) {
            logTrace("Images have received all requested data, disconnecting from WaveletServer");
            disconnectClient();
        } else {
            logTrace("Images have received all requested data, but keeping connection open to wait for more data");
            scheduleDisconnect();
        }
    }

    private void scheduleDisconnect() {
        Runnable disconnectTask = new Runnable() {
            @Override
            public void run() {
                WaveletSeriesReader.this.onSeriesComplete();
            }
        };
        // Cancel and reschedule under the lock so a concurrent cancelScheduledDisconnect cannot
        // miss the new future; the delay is the time the timer has left.
        synchronized (this) {
            cancelScheduledDisconnect();
            scheduledDisconnect = ViewerServiceHub.schedule(disconnectTask, headerModificationTimer.getRemaining(),
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Cancel the {@link #scheduledDisconnect}, if any, from running.
     */
    final void cancelScheduledDisconnect() {
        synchronized (this) {
            if (scheduledDisconnect != null) {
                // cancel(true) may interrupt a disconnect task already running; the field is kept,
                // and cancelling a finished future has no effect.
                scheduledDisconnect.cancel(true);
            }
        }
    }

}
