/*
 * Connects the streaming protocol to a WaveletClientManager and a shared
 * StreamingImageTaskExecutor. createOutgoingMessage picks the next message from the connection
 * state: a connect request when unconnected, and during data exchange a pending series settings
 * message, then an active image request, then a region of interest request.
 * setDefaultCompressionFraction and setActiveImages store pending work for it and call wakeup().
 * Exceptions reported by task execution are stored by setTaskExecutorException and rethrown from
 * handleNextIteration, and logConnectionStats reports the stopwatch and byte totals.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.ActiveImageRequestMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.RoiRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesSettingsMessage;
import com.syrobex.lib.j2cprotocol.State;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

import java.text.MessageFormat;

import org.apache.commons.lang3.text.StrBuilder;

/**
 * This is the connection thread.
 */
/* package */class WaveletClient extends AbstractWaveletClient {
    // Log when active time (time not paused) is longer than 500 milliseconds:
    private static final long MIN_TIME_FOR_LOGGING = 500;

    // Log when read more than 0.1 meg:
    private static final double MIN_MEGA_BYTES_READ_FOR_LOGGING = 0.1;

    private final WaveletClientManager mManager;
    private final StreamingImageTaskExecutor mStreamingImageTaskExecutor;

    /**
     * Guards mSeriesSettingsMessage, which setDefaultCompressionFraction fills and
     * getSeriesSettingsMessage takes and clears, so each pending settings message is handed out
     * once.
     */
    private final Object mLockForSeriesSettings = new Object();
    private SeriesSettingsMessage mSeriesSettingsMessage = null;
    /**
     * Set by setActiveImages and read and cleared by getActiveImageMessage, possibly on different
     * threads, hence volatile.
     */
    private volatile boolean mActiveImagesChanged = false;

    /**
     * Written by the synchronized setTaskExecutorException and consumed by the synchronized
     * handleNextIteration.
     */
    private volatile Throwable mTaskExecutorException;

    /**
     * Constructor
     * 
     * @param proxyClient
     *            The proxy client used for the connection.
     */
    public WaveletClient(final WaveletClientManager manager, ProxyClient proxyClient, final String uniqueSeriesId, StreamingImageTaskExecutor streamingImageTaskExecutor, LogDebugInfo logDebugInfo) {

        super(proxyClient, uniqueSeriesId, logDebugInfo);
        mManager = manager;
        mStreamingImageTaskExecutor = streamingImageTaskExecutor;
        mTaskExecutorException = null;
    }

    void setDefaultCompressionFraction(double compressionFraction) {
        synchronized (mLockForSeriesSettings) {
            // A pending message that was not yet sent is reused, so several calls before the next
            // send collapse into one message carrying the last fraction.
            if (mSeriesSettingsMessage == null) {
                mSeriesSettingsMessage = new SeriesSettingsMessage();
            }
            mSeriesSettingsMessage.setDefaultCompressionFraction(compressionFraction);
        }
        wakeup();
    }

    void prepareForDataTransfer() {
        mManager.prepareForDataTransfer();
    }

    void receivedSeriesHeaderUpdate(String text) throws J2cProtocolException {
        mManager.updateSeriesHeader(text);
    }

    StreamingImageTaskExecutor getStreamingImageTaskExecutor() {
        return mStreamingImageTaskExecutor;
    }

    /**
     * @param taskExecutorException
     *            the task executor exception to set
     * @return false if the connection is no longer servicing and the exception
     *         was not recorded
     */
    synchronized boolean setTaskExecutorException(final Throwable taskExecutorException) {
        // Only record the exception while this connection is servicing, so
        // that it cannot propagate to a later series.
        if (!isServicing()) {
            return false;
        } else {
            this.mTaskExecutorException = taskExecutorException;
            return true;
        }
    }

    @Override
    protected synchronized void handleNextIteration() {
        // With nothing recorded the iteration continues as normal.
        if (mTaskExecutorException == null) {
            return;
        }

        Throwable ex = mTaskExecutorException;
        // Cleared before throwing so that a recorded exception is rethrown once; wrapping in
        // RuntimeException lets any Throwable, checked ones included, leave this method.
        mTaskExecutorException = null;
        throw new RuntimeException(ex);
    }

    @Override
    protected Message createOutgoingMessage() {

        Message result = null;

        if (getState() == State.UNCONNECTED) {

            debug("Sending connect request");

            // The state is advanced before the connect request is built, so the next call no
            // longer sees UNCONNECTED and does not send a second request.
            advanceState(null);

            result = createConnectRequestMessage();

        } else if (getState() == State.DATA_EXCHANGE) {

            // Priority order: pending settings first, then a change in active images, then a
            // region of interest request; in any other state the result stays null.
            result = getSeriesSettingsMessage();
            if (result == null) {
                result = getActiveImageMessage();
            }
            if (result == null) {

                result = createRoiRequestMessage();
            }

        }
        return result;
    }

    private Message getSeriesSettingsMessage() {
        synchronized (mLockForSeriesSettings) {
            if (mSeriesSettingsMessage != null) {
                Message result = mSeriesSettingsMessage;
                mSeriesSettingsMessage = null;
                return result;
            } else {
                return null;
            }
        }
    }

    private Message createRoiRequestMessage() {

        Message result = null;

        // serializeRoi writes into this buffer, bounded by its length, and returns the number of
        // bytes used, which becomes the message size.
        byte[] bytes = getOutputBuffer();

        // The first image with a pending request wins, so at most one region of interest message
        // is built per call.
        for (IncomingStreamingImage image : mManager.getStreamingImages()) {

            if (image.haveRoiRequest()) {
                try {
                    int size = image.serializeRoi(bytes, bytes.length);
                    int sqeuenceId = image.getImageId().getSeriesHeaderIndex();
                    result = new RoiRequestMessage(bytes, sqeuenceId, size);
                    break;
                } catch (StreamingImageException e) {
                    // Disconnect if the region of interest could not be
                    // serialized.
                    error("Caught error - disconnecting: " + e.toString(), e);
                    // The disconnect message replaces the region of interest request and the loop
                    // ends.
                    result = new DisconnectMessage(2, e.toString());
                    break;
                }
            }
        }

        return result;
    }

    private Message getActiveImageMessage() {
        Message result = null;

        if (mActiveImagesChanged) {
            // The flag is cleared before the images are read, so a setActiveImages call that
            // arrives while this message is built sets it again and causes another message later.
            mActiveImagesChanged = false;
            result = new ActiveImageRequestMessage(mManager.getActiveImages());
        }
        return result;
    }

    // ----------------------------------------------------------
    // Accessors for the use of the protocol wrapper to create/get input handler.
    // -----------------------------------------------------------

    void setActiveImages() {
        mActiveImagesChanged = true;
        wakeup();
    }

    public void createStreamingImage(
            ImageFormat imageFormat,
            final ImageId imageId,
            long imageNumBytes,
            final ImmutableMap<String, String> waveletAttributes)
            throws J2cProtocolException {

        mManager.createStreamingImage(imageFormat, imageId, imageNumBytes,
                waveletAttributes);
    }

    IncomingStreamingImage getStreamingImage(final ImageId imageId) {
        return mManager.getStreamingImage(imageId);
    }

    void setSeriesHeader(final XmlSeriesHeader seriesHeader) throws J2cProtocolException {

        // pause the connection
        setPauseState();
        mManager.setSeriesHeader(seriesHeader);
    }

    void allRequestedDataReceived() {
        mManager.allRequestedDataReceived();
    }

    void bitmapOverlayDataReceived(String mReferencedSopInstanceUid, int repeatingGroup, byte[] bytes) {
        mManager.bitmapOverlayDataReceived(mReferencedSopInstanceUid, repeatingGroup, bytes);
    }

    @Override
    protected long getAssociationPollingIntervalInMillis() {
        return mManager.getAssociationPollingIntervalInMillis();
    }

    public void addTask(KduIncrementTask task) {

        // The executor's addTask can block until the total queued task size is below its limit, so
        // this stopwatch accumulates the time spent waiting for buffer space, which
        // logConnectionStats reports.
        getAddIncrementTaskStopWatch().start();
        getStreamingImageTaskExecutor().addTask(task);
        getAddIncrementTaskStopWatch().stop();
    }

    @Override
    protected void logConnectionStats() {

        long connectionTime = getConnectionStopWatch().getCumulativeTime();
        long readTime = getReadStopWatch().getCumulativeTime();
        long pauseTime = getPauseStopWatch().getCumulativeTime();
        long addTaskTime = getAddIncrementTaskStopWatch().getCumulativeTime();
        // Bytes are converted to binary megabytes, for example 3,145,728 bytes gives 3.0.
        double mbReceived = (double) getBytesRead() / (1 << 20);
        // For example, a 2000 ms connection with 500 ms paused gives 1500 ms active; readingTime
        // likewise subtracts the paused time from the read time.
        long unpausedTime = connectionTime - pauseTime;
        long readingTime = readTime - pauseTime;

        StrBuilder message = new StrBuilder();

        message.appendln("");
        message.appendln(
                MessageFormat.format(
                "  Wavelet streaming of series using wavelet connection: {0} is now complete:",
                mManager.getConnectionParameters()));
        message.appendln(
                MessageFormat.format(
                        "  Connection lifetime {0} ms, {1,number,0.000} MB received from Wavelet Server,",
                        connectionTime, mbReceived));
        message.appendln(
                MessageFormat.format(
                        "  active for {0} ms (paused for {1} ms),",
                        unpausedTime, pauseTime));
        message.appendln(
                MessageFormat.format(
                        "  reading incoming wavelet messages (while unpaused) for {0} ms,",
                        readingTime));
        message.append(
                MessageFormat.format(
                        "  queuing incoming messages for processing (waiting for buffer space) for {0} ms.",
                        addTaskTime));

        // Throughput is only computed for more than 0.1 MB over more than 500 ms of active time,
        // which keeps the divisor away from zero; for example 3 MB in 1500 ms gives 2.000 MB/s,
        // and 600 ms of reading gives 40.000%.
        if (mbReceived > MIN_MEGA_BYTES_READ_FOR_LOGGING &&
                unpausedTime > MIN_TIME_FOR_LOGGING) {

            double mbPerSecond = mbReceived / unpausedTime * 1000;
            double readPercentage = 100.0 * readingTime / unpausedTime;

            // The previous line was added with append and has no line break, so one is added
            // before the throughput line.
            message.appendln("");
            message.append(
                    MessageFormat.format(
                            "  Read throughput = {0,number,0.000} MB/s, percent time reading (while unpaused) = {1,number,0.000}%.",
                            mbPerSecond, readPercentage));
        }

        traceWithPrefix(">> ", message.toString());
    }

}
