/*
 * Drives one series' wavelet connection on a dedicated thread and keeps the series header, the
 * pending-image bookkeeping and the streaming images in step. run() loops while references are
 * held: when a connection is needed it builds a ProxyClient and a WaveletClient, services the
 * association, and then retries or gives up based on the disconnect status and an
 * ErrorAccumulator. Package-private entry points set or extend the series header and create
 * streaming images; the first header completes a future that getSeriesHeader() blocks on. Caller
 * threads change compression, active images or image quality through volatile fields, a reconnect
 * flag and notifyAll, which wakes the loop's timed wait.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.ActiveImageSet;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.J2cInconsistentDataException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderNodes;
import com.syrobex.lib.logging.Debug;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class WaveletClientManager implements Runnable
{
    /**
     * Serves both as the run loop's wait timeout and as the value returned by
     * getAssociationPollingIntervalInMillis.
     */
    private static final int ASSOCIATION_POOLING_INTERVAL = 1000;
    /**
     * In milliseconds; 600000 ms is ten minutes of waiting in getSeriesHeader.
     */
    public static final int MAX_SERIES_HEADER_WAIT_TIME = 600000;
    private static final long IMAGE_UPDATE_POLL_INTERVAL = 1000;

    private final WaveletConnectionParameters mConnectionParameters;
    private final WaveletClientListener mWaveletClientListener;
    private final StreamingImageTaskExecutor mStreamingImageTaskExecutor;
    private final String mSeriesUid;
    /**
     * Completed once, either by the first setSeriesHeader or with an exception by
     * setInitialConnectionException; later full headers are merged into the stored header object
     * instead of replacing the future.
     */
    private SettableFuture<XmlSeriesHeader> mSeriesHeader = SettableFuture.create();
    /**
     * Starts as an interim series and is swapped by initStreamingSeries on every full header;
     * volatile because caller threads read it while the header path replaces it.
     */
    private volatile StreamingSeries mStreamingSeries = new InterimStreamingSeries();
    /**
     * Maps each SOP instance UID to the image ids not yet created; when a UID's set becomes empty,
     * the listener hears that the instance is complete.
     */
    private SetMultimap<String, ImageId> mSopInstanceToPendingImageInfos;
    /**
     * run() keeps looping only while this is above zero, so a Reference has to be obtained before
     * the thread starts or run() returns at once.
     */
    final AtomicInteger mReferenceCounter = new AtomicInteger(0);
    /**
     * Three errors that span more than 20 seconds end the retries; see retryConnectionOnException.
     */
    private final ErrorAccumulator mErrorAccumulator = new ErrorAccumulator(3, 20 * 1000);
    private final PauseControl mPauseControl = new PauseControl();
    private volatile ProxyClient mProxyClient;
    private volatile WaveletClient mWaveletClient;
    /**
     * 1.0 stands for unlimited; initDefaultCompressionFraction clamps larger values to it.
     */
    private volatile double mDefaultCompressionFraction = 1.0d;
    /**
     * Never null: null or empty sets are replaced by the minimal set holding index 0.
     */
    private volatile ActiveImageSet mActiveImages = createMinimalActiveImageSet();
    /**
     * Written through requireConnection, which also wakes the loop when it becomes true.
     */
    private volatile boolean mNeedConnection = true;
    /**
     * Tells the run loop to turn the connection requirement back on after a deliberate disconnect.
     */
    private volatile boolean mHasToReconnect = false;

    /**
     * Checked at image creation so images requested through requestFullImage are created with the
     * full-image flag.
     */
    private final Set<ImageId> mRequestedFullImageIds = Collections.synchronizedSet(new HashSet<ImageId>());
    private final LogDebugInfo mDebugInfo;
    private final PrefixLog mPrefixLog;

    /**
     * Recorded at the start of run(); null until then, so checkThread fails if called before the
     * thread starts.
     */
    private Thread mThreadContext;

    public WaveletClientManager(Debug dummyDebug,
                                WaveletConnectionParameters connectionParameters,
                                String seriesUid,
                                WaveletClientListener waveletClientListener,
                                StreamingImageTaskExecutor streamingImageTaskExecutor,
                                LogDebugInfo debugInfo)
    {
        if (waveletClientListener == null)
        {
            throw new IllegalArgumentException("waveletClientListener should not be null");
        }

        mSeriesUid = seriesUid;
        mDebugInfo = debugInfo;
        mStreamingImageTaskExecutor = streamingImageTaskExecutor;
        mPrefixLog = new PrefixLog(dummyDebug, mDebugInfo.getPrefix());
        mWaveletClientListener = waveletClientListener;
        this.mConnectionParameters = connectionParameters;
    }

    void prepareForDataTransfer()
    {
        mWaveletClientListener.prepareForDataTransfer();
    }

    void updateSeriesHeader(String message) throws J2cProtocolException
    {
        // Blocks until the first header arrives, or throws on timeout or initial connection
        // failure.
        XmlSeriesHeader header = getSeriesHeader();
        if (header == null)
        {
            throw new IllegalStateException("Cannot receive a series header update before the original series header");
        }

        // Captured before adding images so a series that was fully streamed but now has new images
        // can restart streaming.
        boolean wasStreamingComplete = mStreamingSeries.isStreamingComplete();
        XmlSeriesHeaderNodes nodes = XmlSeriesHeaderNodes.parsePartialSeriesHeader(message);
        ImmutableMap<ImageId, String> imageIdToSopUidMap = header.generateImageIdToSopInstanceMap(nodes);
        // Nodes that produce no image ids leave the header, map and series untouched and send no
        // notification.
        if (imageIdToSopUidMap.isEmpty())
        {
            return;
        }
        // The pending map is filled before the series learns the ids, so a later
        // createStreamingImage for them finds its entry.
        updatePendingStreamingImageMap(imageIdToSopUidMap);
        ImmutableSet<ImageId> newImageIds = imageIdToSopUidMap.keySet();
        mStreamingSeries.addNewImages(newImageIds);

        header.append(newImageIds, nodes);
        mWaveletClientListener.seriesHeaderUpdated(ImmutableList.copyOf(newImageIds));
        // Example: the series had all images and the connection was dropped; two new ids make it
        // incomplete, so requireConnection(true) wakes the loop to fetch them.
        if (wasStreamingComplete && !mStreamingSeries.isStreamingComplete())
        {
            requireConnection(true);
        }
    }

    synchronized void setSeriesHeader(XmlSeriesHeader newSeriesHeader) throws J2cProtocolException
    {
        try
        {
            trace(
                    "Header last modified " + newSeriesHeader.getTimeSinceHeaderModification() +
                            " millis ago, number of images: " + newSeriesHeader.getNumberOfImages());
            mPauseControl.restorePauseState(mWaveletClient);
            // On a repeat header the new one is validated, the pending map and series are rebuilt,
            // and its nodes are merged into the existing header object so holders of that object
            // see them.
            if (mSeriesHeader.isDone())
            {
                XmlSeriesHeader oldHeader = getSeriesHeader();
                validateSeriesHeader(oldHeader, newSeriesHeader);
                // Read before the replace so the difference computed afterwards compares the old
                // ids with the merged ones.
                Set<ImageId> oldImageIds = oldHeader.getImageIds();
                initPendingImageInfoAndStreamingSeries(newSeriesHeader);
                oldHeader.replaceXmlSeriesHeaderNodesWith(newSeriesHeader);
                notifySeriesHeaderUpdateIfNeeded(oldHeader.getImageIds(), oldImageIds);
            }
            else
            {
                // The series and pending map are set up before the future completes, so threads
                // released from getSeriesHeader find them ready.
                initPendingImageInfoAndStreamingSeries(newSeriesHeader);
                mSeriesHeader.set(newSeriesHeader);
            }
        }
        catch (SeriesHeaderMissingValueException e)
        {
            throw new J2cProtocolException(e);
        }
        finally
        {
            // Runs even on failure, waking the run loop and any waiter on this monitor.
            notifyAll();
        }
    }

    private void notifySeriesHeaderUpdateIfNeeded(Set<ImageId> newImageIds, Set<ImageId> oldImageIds)
    {
        // Example: old ids {a,b} and new ids {a,b,c} notify [c]; the difference is copied into an
        // ImmutableList before it reaches the listener.
        Set<ImageId> addedImageIds = Sets.difference(newImageIds, oldImageIds);
        if (!addedImageIds.isEmpty())
        {
            mWaveletClientListener.seriesHeaderUpdated(ImmutableList.copyOf(addedImageIds));
        }
    }

    private void initPendingImageInfoAndStreamingSeries(XmlSeriesHeader newHeader) throws J2cProtocolException
    {
        // Replaced wholesale from the header, so every image id in the new header is listed as
        // pending again.
        mSopInstanceToPendingImageInfos = createPendingStreamingImageMap(newHeader);
        initStreamingSeries(ImmutableSet.copyOf(newHeader.getImageIds()));
    }

    private void updatePendingStreamingImageMap(Map<ImageId, String> imageIdToSopUidMap)
    {
        for (ImageId imageId : imageIdToSopUidMap.keySet())
        {
            String sopInstanceUid = imageIdToSopUidMap.get(imageId);
            // A pair that is already present is ignored by the multimap.
            mSopInstanceToPendingImageInfos.put(sopInstanceUid, imageId);
        }
    }

    private static SetMultimap<String, ImageId> createPendingStreamingImageMap(SeriesHeader newHeader)
    {
        // Several image ids can share one SOP instance UID; each UID keeps a set of ids.
        SetMultimap<String, ImageId> map = HashMultimap.create();

        for (ImageId imageId : newHeader.getImageIds())
        {
            String sopInstanceUid = newHeader.getImageSopInstanceUid(imageId);
            map.put(sopInstanceUid, imageId);
        }
        return map;
    }

    /**
     * The image count may only grow, and each existing index must keep its SOP instance UID,
     * columns x rows and photometric interpretation. Example: going from 10 to 12 images checks
     * indexes 0 to 9 and leaves the two new ones unchecked.
     */
    private static void validateSeriesHeader(SeriesHeader oldHeader, SeriesHeader newHeader)
            throws J2cProtocolException, SeriesHeaderMissingValueException
    {
        if (oldHeader.getNumberOfImages() > newHeader.getNumberOfImages())
        {
            throw new J2cInconsistentDataException(
                    "Number of images decreased from " + oldHeader.getNumberOfImages() + " to " + newHeader.getNumberOfImages());
        }

        int limit = oldHeader.getNumberOfImages();
        for (int imageIndex = 0; imageIndex < limit; ++imageIndex)
        {
            String oldSopInstanceUid = oldHeader.getImageSopInstanceUid(imageIndex);
            String newSopInstanceUid = newHeader.getImageSopInstanceUid(imageIndex);
            if (!oldSopInstanceUid.equals(newSopInstanceUid))
            {
                throw new J2cInconsistentDataException(
                        "SOP instance UID at index " + imageIndex + " changed from " + oldSopInstanceUid + " to " + newSopInstanceUid);
            }

            int oldColumns = oldHeader.getImageColumns(imageIndex);
            int oldRows = oldHeader.getImageRows(imageIndex);
            int newColumns = newHeader.getImageColumns(imageIndex);
            int newRows = newHeader.getImageRows(imageIndex);
            if (oldColumns != newColumns || oldRows != newRows)
            {
                throw new J2cInconsistentDataException(
                        "Size of image " + imageIndex + " changed from " + oldColumns + "x" + oldRows + " to " + newColumns + "x" + newRows);
            }

            String oldPhotometricInterpretation = oldHeader.getImagePhotometricInterpretation(imageIndex);
            String newPhotometricInterpretation = newHeader.getImagePhotometricInterpretation(imageIndex);
            if (!oldPhotometricInterpretation.equals(newPhotometricInterpretation))
            {
                throw new J2cInconsistentDataException("Photometric interpretation of image " + imageIndex + " changed from " + oldPhotometricInterpretation + " to " + newPhotometricInterpretation);
            }
        }
    }

    /**
     * Gets a series header. May wait for the header to arrive over the wavelet
     * channel.<br/>
     * <b>This method may block.</b>
     */
    public XmlSeriesHeader getSeriesHeader() throws J2cProtocolException
    {
        try
        {
            // An interrupt is deferred until the wait ends. The future only ever fails with a
            // J2cProtocolException, set by setInitialConnectionException, which makes the cast of
            // the cause hold.
            return Uninterruptibles.getUninterruptibly(mSeriesHeader, MAX_SERIES_HEADER_WAIT_TIME, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException e)
        {
            throw new J2cProtocolException("Wavelet client timeout after " + MAX_SERIES_HEADER_WAIT_TIME +
                    " seconds (connection parameters: " + mConnectionParameters + ")");
        }
        catch (ExecutionException e)
        {
            throw (J2cProtocolException)e.getCause();
        }
    }

    public double getDefaultCompressionFraction()
    {
        return mDefaultCompressionFraction;
    }

    /**
     * May block until the series header is available.
     */
    public void createStreamingImage(ImageFormat format, ImageId imageId, long dataLengthInBytes, ImmutableMap<String, String> compressionTypeMap) throws J2cProtocolException
    {
        try
        {
            // Read before creation so that a full-quality request made earlier is applied to the
            // new image.
            boolean fullImageRequested = mRequestedFullImageIds.contains(imageId);
            ImageSampleModel imageSampleModel = createImageSampleModel(imageId);
            mStreamingSeries.createImage(format, imageId, imageSampleModel, dataLengthInBytes, compressionTypeMap, fullImageRequested);
            // Example: UID u has pending ids A and B; creating A leaves B pending, and creating B
            // empties u so the listener gets sopInstanceInfoComplete(u).
            notifyIfSopInstanceInfoComplete(imageId);
        }
        catch(StreamingImageException e)
        {
            throw new J2cProtocolException(e);
        }
    }

    private ImageSampleModel createImageSampleModel(ImageId imageId) throws J2cProtocolException
    {
        return ImagingDicomUtils.createImageSampleModel(getSeriesHeader().getValueAccessor(imageId));
    }

    private void notifyIfSopInstanceInfoComplete(ImageId imageId) throws J2cProtocolException
    {
        String sopInstanceUid = getSeriesHeader().getImageSopInstanceUid(imageId);
        // Throws IllegalStateException when the pair is not pending, for example when the same
        // image is created a second time.
        checkExpectedPendingImage(sopInstanceUid, imageId);
        mSopInstanceToPendingImageInfos.remove(sopInstanceUid, imageId);

        if (!mSopInstanceToPendingImageInfos.containsKey(sopInstanceUid))
        {
            mWaveletClientListener.sopInstanceInfoComplete(sopInstanceUid);
        }
    }

    private void checkExpectedPendingImage(String sopInstanceUid, ImageId imageId)
    {
        if (!mSopInstanceToPendingImageInfos.containsEntry(sopInstanceUid, imageId))
        {
            throw new IllegalStateException("Expected entry in pending streaming image map for SopInstance=" + sopInstanceUid + " and ImageId=" + imageId);
        }
    }

    public Iterable<IncomingStreamingImage> getStreamingImages()
    {
        return mStreamingSeries.getImages();
    }

    /**
     * Replaces the current streaming series with a new one for the given images.
     *
     * @param imageIds - the ImageIds of all the images in the series
     */
    @VisibleForTesting
    protected void initStreamingSeries(ImmutableSet<ImageId> imageIds) throws J2cProtocolException
    {
        // Fails before anything is closed when the new id set is smaller than the known series.
        checkSeriesConsistency(mStreamingSeries, imageIds);

        // The current images are closed and waited for before the new series is published in the
        // volatile field.
        mStreamingSeries.closeImagesAndWait();

        mStreamingSeries = new DefaultStreamingSeries(imageIds, new DefaultStreamingImageFactory(), mStreamingImageTaskExecutor, mWaveletClientListener, this, mPrefixLog);
    }

    private static void checkSeriesConsistency(StreamingSeries currentSeries, ImmutableSet<ImageId> newSeriesImageIds) throws J2cInconsistentDataException
    {
        int currentTotalImageCount = currentSeries.getSeriesTotalImageCount();
        // A count of zero skips the check. Example: 20 known images and 18 new ids throw; 0 known
        // and 18 new ids pass.
        if (currentTotalImageCount > 0 && currentTotalImageCount > newSeriesImageIds.size())
        {
            throw new J2cInconsistentDataException(
                    "Number of images has changed on the server from " + currentSeries.getSeriesTotalImageCount() +
                            " to " + newSeriesImageIds.size());
        }

    }

    public IncomingStreamingImage getStreamingImage(ImageId imageId)
    {
        return mStreamingSeries.getImage(imageId);
    }

    public void requestFullImage(ImageId imageId)
    {
        // Adds the id, invalidates the current series and forces a new association that starts
        // with the id in the full-image set.
        mRequestedFullImageIds.add(imageId);
        mStreamingSeries.invalidate();

        disconnectAndReconnect("Increase image quality");
    }

    /**
     * Returns false if both the requested and the current default
     * compression fraction are unlimited, true otherwise.
     */
    public boolean initDefaultCompressionFraction(double defaultCompressionFraction)
    {
        // Values at or above 1.0 become 1.0. Example: with the current value at 0.5, a request of
        // 2.0 stores 1.0 and returns true; with the current value already at 1.0, the same request
        // returns false.
        if (defaultCompressionFraction >= 1.0d)
        {
            if (mDefaultCompressionFraction >= 1.0d)
            {
                return false;
            }
            defaultCompressionFraction = 1.0d;
        }
        mDefaultCompressionFraction = defaultCompressionFraction;
        // Copied into a local because the loop thread nulls the field in closeWaveletClient.
        WaveletClient waveletClient = mWaveletClient;
        if (waveletClient != null)
        {
            waveletClient.setDefaultCompressionFraction(mDefaultCompressionFraction);
        }
        return true;
    }

    public void setDefaultCompressionFraction(double defaultCompressionFraction)
    {
        try
        {
            double oldCompressionFraction = mDefaultCompressionFraction;
            if (!initDefaultCompressionFraction(defaultCompressionFraction))
            {
                return;
            }
            if (mWaveletClient == null)
            {
                return;
            }
            // Only a rise, for example from 0.25 to 0.5, invalidates the series and reconnects; a
            // drop or an equal value keeps the association.
            if (oldCompressionFraction >= mDefaultCompressionFraction)
            {
                return;
            }
            mStreamingSeries.invalidate();

            disconnectAndReconnect("Change default compression fraction");
        }
        finally
        {
            // Every path, including the early returns, ends by requiring a connection; this also
            // undoes the requireConnection(false) done by requestDisconnect.
            requireConnection(true);
        }
    }

    private void disconnectAndReconnect(String reason)
    {
        // The flag and the disconnect request are made under the lock that checkForReconnect uses,
        // so the loop sees both together.
        synchronized(this)
        {
            mHasToReconnect = true;
            requestDisconnect(0, reason);
        }
    }

    /**
     * Synchronized so notifyAll can wake the loop's wait; the listener is told the new value on
     * every call.
     */
    private synchronized void requireConnection(boolean needConnection)
    {
        mNeedConnection = needConnection;
        if (needConnection)
        {
            notifyAll();
        }
        mWaveletClientListener.requireStreaming(needConnection);
    }

    public void closeStreamingImage(IncomingStreamingImage streamingImage)
    {
        mStreamingSeries.closeImage(streamingImage);
    }

    public void setActiveImages(ActiveImageSet activeImages)
    {
        ActiveImageSet currentImages = getActiveImages();
        if (currentImages != null && currentImages.imagesMatch(activeImages))
        {
            return;
        }
        // A null or empty set falls back to the minimal set and does not clear the field.
        if (activeImages == null || activeImages.size() == 0)
        {
            mActiveImages = createMinimalActiveImageSet();
        }
        else
        {
            mActiveImages = activeImages;
        }
        // With no client yet, connectWaveletClient applies the set on the next connection.
        WaveletClient waveletClient = mWaveletClient;
        if (waveletClient != null)
        {
            waveletClient.setActiveImages();
        }
    }

    ActiveImageSet getActiveImages()
    {
        return mActiveImages;
    }

    public Reference getReference()
    {
        return new Reference(this);
    }

    public void checkNotInThread()
    {
        // Throws IllegalStateException when called from the manager's own thread.
        Preconditions.checkState(Thread.currentThread() != mThreadContext);
    }

    public void checkThread()
    {
        Preconditions.checkState(Thread.currentThread() == mThreadContext);
    }

    @Override
    public void run()
    {
        debug("Starting WaveletClientManager with protocol version " + Association.getProtocolVersionString());
        mThreadContext = Thread.currentThread();
        boolean active = true;
        // Each iteration either connects, handles a pending reconnect, or just waits; the loop
        // ends when every Reference is released.
        while (mReferenceCounter.get() > 0)
        {
            // Once connectAndService returns false, active stays false for the rest of this run.
            if (active && mNeedConnection)
            {
                active = connectAndService();
            }
            else if (checkForReconnect())
            {
                // Skips the wait so the next iteration can connect at once.
                continue;
            }
            synchronized (this)
            {
                try
                {
                    // Times out after the polling interval; notifyAll from
                    // requireConnection(true), setSeriesHeader or setInitialConnectionException
                    // wakes it early.
                    wait(ASSOCIATION_POOLING_INTERVAL);
                }
                catch (InterruptedException e)
                {
                    // Ignore, we will loop again
                }
            }
        }
        // Runs after the last reference is released, closing images and any remaining client.
        mStreamingSeries.closeImages();
        closeWaveletClient();
        debug("Ending WaveletClientManager");
    }

    private boolean checkForReconnect()
    {
        synchronized(this)
        {
            if (mHasToReconnect)
            {
                mHasToReconnect = false;
                requireConnection(true);
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Connects and services the association.
     *
     * @return true if a new connection should be attempted, false otherwise
     */
    private boolean connectAndService()
    {
        Throwable exception = null;

        try
        {
            connectWaveletClient();
            // After the association returns, its disconnect message decides what happens next.
            mWaveletClient.serviceAssociation();
            DisconnectMessage disconnectMessage = getDisconnectMessage();
            // Status 6 fails with J2cSeriesWithoutImageDataException and never retries. Any other
            // non-zero status goes through the retry logic as an error, and status 0 or no message
            // just drops the connection requirement.
            if (disconnectMessage != null && disconnectMessage.getStatus() == 6)
            {
                setInitialConnectionException(new J2cSeriesWithoutImageDataException(disconnectMessage.getDescription()));
                requireConnection(false);
                return false;
            }
            else if (disconnectMessage != null && disconnectMessage.getStatus() != 0)
            {
                exception = new J2cProtocolException(disconnectMessage.getDescription());
            }
            else
            {
                requireConnection(false);
            }
        }
        catch (Throwable t)
        {
            exception = t;
        }
        finally
        {
            // Closes the client and proxy on every outcome, including the early return.
            closeWaveletClient();
        }

        return retryConnectionOnException(exception);
    }

    private boolean retryConnectionOnException(Throwable exception)
    {
        // Errors before the first header fail the header future so getSeriesHeader waiters receive
        // them; a later error leaves the completed future as it is.
        if (exception != null && !mSeriesHeader.isDone())
        {
            setInitialConnectionException(exception);
        }
        // Errors are counted only while a connection is still wanted. No error, or an error after
        // the requirement was dropped, resets the accumulator.
        if (exception != null && mNeedConnection)
        {
            mPrefixLog.error("Exception in wavelet connection: " + exception.getMessage(), exception);
            mErrorAccumulator.addError(exception);
            // Example: three failures with the last more than 20 seconds after the first stop
            // retrying; an inconsistent-data error stops retrying at once.
            if (mErrorAccumulator.reachedLimit() || exception instanceof J2cInconsistentDataException)
            {
                mWaveletClientListener.reportError(mErrorAccumulator.getLastError());
                return false;
            }
        }
        else
        {
            mErrorAccumulator.reset();
        }
        return true;
    }

    private void connectWaveletClient() throws J2cProtocolException
    {
        trace("Loading series using wavelet connection: " + mConnectionParameters);
        // A fresh proxy and client are built for each attempt.
        mProxyClient = new ProxyClient(mConnectionParameters);
        mProxyClient.connect();
        // Copies the proxy type the proxy client ended up with back into the shared connection
        // parameters.
        mConnectionParameters.setProxyType(mProxyClient.getConnectionParameters().getProxyType());
        mWaveletClient = new WaveletClient(this, mProxyClient, mSeriesUid, mStreamingImageTaskExecutor, mDebugInfo);
        mWaveletClient.setDebug(mPrefixLog);
        // Applies the current compression and active-image settings to the new client.
        mWaveletClient.setDefaultCompressionFraction(mDefaultCompressionFraction);
        mWaveletClient.setActiveImages();
    }

    private void closeWaveletClient()
    {
        debug("Closing wavelet connection: " + mConnectionParameters);
        // Local copies, so a field nulled meanwhile does not leave a client unclosed.
        WaveletClient waveletClient = mWaveletClient;
        ProxyClient proxyClient = mProxyClient;
        if (waveletClient != null)
        {
            waveletClient.close();
        }
        if (proxyClient != null)
        {
            proxyClient.close();
        }
        mWaveletClient = null;
        mProxyClient = null;
        mPauseControl.clearWaveletClient();
    }

    private synchronized void setInitialConnectionException(Throwable t)
    {
        J2cProtocolException exception;

        // Protocol exceptions pass through unchanged; anything else is wrapped.
        if (t instanceof J2cProtocolException)
        {
            exception  = (J2cProtocolException)t;
        }
        else
        {
            exception  = new J2cProtocolException("Exception thrown in wavelet thread", t);
        }

        // Has no effect if the future is already complete, but the listener is still told.
        mSeriesHeader.setException(exception);
        mWaveletClientListener.setInitialConnectionException(exception);

        notifyAll();
    }

    public void resumeConnection()
    {
        mPauseControl.resumeConnection();
    }

    public void pauseConnection()
    {
        mPauseControl.pauseConnection();
    }

    private DisconnectMessage getDisconnectMessage()
    {
        WaveletClient waveletClient = mWaveletClient;
        if (waveletClient == null)
        {
            return null;
        }

        return waveletClient.getDisconnectMessage();
    }

    public void requestDisconnect(int status, String statusDescription)
    {
        // Dropping the requirement first stops the loop reconnecting afterwards; the message is
        // attached only when a client exists.
        requireConnection(false);

        WaveletClient waveletClient = mWaveletClient;
        if (waveletClient == null)
        {
            return;
        }

        waveletClient.setDisconnectMessage(new DisconnectMessage(status, statusDescription));
    }

    public WaveletConnectionParameters getConnectionParameters()
    {
        return mConnectionParameters;
    }

    void allRequestedDataReceived()
    {
        requireConnection(false);
    }

    void bitmapOverlayDataReceived(String sopInstanceUid, int frameNumber, byte[] overlayData)
    {
        mWaveletClientListener.bitmapOverlayDataReceived(sopInstanceUid, frameNumber, overlayData);
    }

    public boolean isConnectionRequired()
    {
        return mNeedConnection;
    }

    private static ActiveImageSet createMinimalActiveImageSet()
    {
        // The fallback set holds only index 0.
        return new ActiveImageSet(Arrays.asList(0));
    }

    void handleTaskExecutorException(Throwable t)
    {
        WaveletClient waveletClient = mWaveletClient;
        // The listener gets the error directly when there is no client or the client does not take
        // it.
        if (waveletClient == null || !waveletClient.setTaskExecutorException(t))
        {
            mWaveletClientListener.reportError(t);
        }
    }

    long getAssociationPollingIntervalInMillis()
    {
        return ASSOCIATION_POOLING_INTERVAL;
    }

    public void trace(String msg)
    {
        mPrefixLog.trace(msg);
    }

    public void debug(String msg)
    {
        mPrefixLog.debug(msg);
    }
}
