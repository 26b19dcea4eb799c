/*
 * Builds a wavelet client manager for one series and connects it to a listener, stream and
 * decompression controllers, a compressed size tracker and a compression ratio calculator, which
 * the listener reaches through package-private fields. initialize must be called first: it stores
 * the receiver and starts the client on a new thread, and from then on the listener's callbacks
 * fill in the header and deliver images. requestImages splits each request into images already
 * fully streamed, which go to the decompression controller, and the rest, which go to the stream
 * controller. close releases the client only once.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.eventbus.EventBus;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.imagesource.AbstractSeriesImageSource;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;
import com.syrobex.lib.imaging.imagesource.SeriesImageSourceException;
import com.syrobex.lib.imaging.imagesource.SeriesResourceListener;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.ActiveImageSet;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientManager;
import com.syrobex.lib.waveletclient.Reference;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * accepts image requests, throws events when one or more requested images have been received,
 * has no upper bound on the number of concurrent image requests
 */
public class WaveletSeriesImageSource extends AbstractSeriesImageSource
{
    /**
     * Uses a fresh Debug copied from the default settings for the client thread.
     */
    public WaveletSeriesImageSource(
            final String seriesInstanceUid,
            final EventBus eventBus,
            final SeriesResourceListener seriesResourceListener,
            final String studyInstanceUid,
            final String patientId,
            final WaveletConnectionParameters waveletConnectionParameters,
            final CompressionRatioCalculator compressionRatioCalculator)
    {
        this(seriesInstanceUid,
            eventBus,
            seriesResourceListener,
            studyInstanceUid,
            patientId,
            waveletConnectionParameters,
            compressionRatioCalculator,
            createWaveletClientDebug());
    }

    public WaveletSeriesImageSource(
            final String seriesInstanceUid,
            final EventBus eventBus,
            final SeriesResourceListener seriesResourceListener,
            final String studyInstanceUid,
            final String patientId,
            final WaveletConnectionParameters waveletConnectionParameters,
            final CompressionRatioCalculator compressionRatioCalculator,
            final Debug debug)
    {
        super(seriesInstanceUid, eventBus, seriesResourceListener);

        // The task executor is a shared instance, handed to both the client manager and the
        // decompression controller.
        StreamingImageTaskExecutor streamingImageTaskExecutor = StreamingImageTaskExecutor.getInstance();

        // Study and patient identifiers are null when the shortest constructor is used; in this
        // class they are only used for this debug info.
        LogDebugInfo logDebugInfo = new LogDebugInfo(
                getSeriesInstanceUid(),
                patientId,
                studyInstanceUid,
                "Thumbnails");

        // The listener gets this instance while it is still being constructed. Its callbacks read
        // fields assigned below, and the client thread that drives it is only started in
        // initialize.
        mWaveletClientManager = new WaveletClientManager(
            debug,
            waveletConnectionParameters,
            getSeriesInstanceUid(),
            new WaveletClientListenerImpl(this),
            streamingImageTaskExecutor,
            logDebugInfo);

        // Kept so that close can release it.
        mReference = mWaveletClientManager.getReference();

        mWaveletStreamController = new WaveletStreamController(mWaveletClientManager);
        mWaveletDecompressionController = new WaveletDecompressionController(mWaveletClientManager,streamingImageTaskExecutor);

        mWaveletClientManagerRunnable = createWaveletClientRunnableWrapper(mWaveletClientManager,debug);

        mCompressedImageMemorySizeTracker = new CompressedImageMemorySizeTracker();
        mCompressionRatioCalculator = Preconditions.checkNotNull(compressionRatioCalculator);
    }

    /**
     * Passes no study or patient identifiers. The connection parameters come before the resource
     * listener here, unlike in the other constructors.
     */
    public WaveletSeriesImageSource(
            final String seriesInstanceUid,
            final EventBus eventBus,
            final WaveletConnectionParameters waveletConnectionParameters,
            final SeriesResourceListener seriesResourceListener,
            final CompressionRatioCalculator compressionRatioCalculator)
    {
        this(
            seriesInstanceUid,
            eventBus,
            seriesResourceListener,
            null,
            null,
            waveletConnectionParameters,
            compressionRatioCalculator);
    }

    private static Debug createWaveletClientDebug()
    {
        Debug debug = DebugManager.getDefault();
        // A new Debug with the default's component name, file name and accepted keys, so the
        // client thread gets its own object rather than the default one.
        return new Debug(debug.getComponentName(), debug.getFilename(), debug.getAcceptedKeys());
    }

    // runs the wavelet client on its own thread with its own debug instance
    private static Runnable createWaveletClientRunnableWrapper(
            final WaveletClientManager waveletClientManager, final Debug debug)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // Set inside run, so it applies to the new client thread and not to the caller's.
                DebugManager.setThreadDebug(debug);
                waveletClientManager.run();
            }
        };
    }

    @Override
    public void initialize(SeriesImageReceiver imageReceiver)
    {
        // The receiver is stored before the thread starts, so the first callbacks reach it rather
        // than the null instance.
        mImageReceiver = Preconditions.checkNotNull(imageReceiver);

        // The client manager runs on a new thread named WaveletSeriesImageSource; this method
        // returns without waiting for it.
        Thread thread = new Thread(mWaveletClientManagerRunnable, "WaveletSeriesImageSource");
        thread.start();
    }

    /**
     * Called by the listener; protocol failures are wrapped with the series UID in the message.
     */
    final SeriesHeader retrieveSeriesHeader() throws SeriesImageSourceException
    {
        try
        {
            return mWaveletClientManager.getSeriesHeader();
        }
        catch (J2cProtocolException exception)
        {
            String message = String.format("Error retrieving series header for series [%s]", getSeriesInstanceUid());
            throw new SeriesImageSourceException(message,exception);
        }
    }

    static long computeSeriesHeaderMemoryUse(final SeriesHeader seriesHeader)
    {
        // Estimate of 5 KiB per image; for example, 10 images give 51,200 bytes.
        return seriesHeader.getNumberOfImages() * SERIES_HEADER_PER_IMAGE_SIZE;
    }

    /**
     * releases the wavelet client reference and requests a disconnect; only the first call has an effect
     */
    @Override
    public void close()
    {
        // compareAndSet lets exactly one caller past this check, even across threads; every later
        // call returns at once.
        if (!mIsClosed.compareAndSet(false, true))
        {
            return;
        }

        // The reference is released before the disconnect is requested.
        mReference.release();

        mWaveletClientManager.requestDisconnect(0, "Series image source released by client");
    }

    @Override
    public void requestImages(
            final ImmutableSet<ImageId> newActiveImageSet,
            final ImmutableSet<ImageId> newRequestImageSet)
    {
        // Active images are sent to the client as series header indices on every call, before any
        // streaming or decompression is requested.
        updateActiveImages(newActiveImageSet);

        // An image counts as cached once its streaming image reports streaming complete. For
        // example, requesting {A, B, C} with only B complete decompresses {B} and streams {A, C}.
        ImmutableSet<ImageId> cachedImageSet = findCachedImages(newRequestImageSet);
        ImmutableSet<ImageId> streamImageSet =
            Sets.difference(newRequestImageSet,cachedImageSet).immutableCopy();

        requestDecompressImages(cachedImageSet);
        // This is called even with an empty set; the stream controller then resumes only if
        // earlier requests are still pending.
        mWaveletStreamController.requestStreamImages(streamImageSet);
    }

    private void requestDecompressImages(final ImmutableSet<ImageId> decompressImageSet)
    {
        mWaveletDecompressionController.requestDecompressImages(decompressImageSet);
    }

    private void updateActiveImages(final ImmutableSet<ImageId> newActiveImageSet)
    {
        ActiveImageSet.Builder builder = new ActiveImageSet.Builder();

        for(ImageId loopImageId : newActiveImageSet)
        {
            builder.add(loopImageId.getSeriesHeaderIndex());
        }

        mWaveletClientManager.setActiveImages(builder.build());
    }


    private ImmutableSet<ImageId> findCachedImages(final ImmutableSet<ImageId> newRequestImageSet)
    {
        ImmutableSet.Builder<ImageId> builder = ImmutableSet.builder();

        for(ImageId loopImageId : newRequestImageSet)
        {
            IncomingStreamingImage loopStreamingImage = mWaveletClientManager.getStreamingImage(loopImageId);
            // Only completeness is checked here; unlike the listener's check, whether the image is
            // open is not considered.
            if(loopStreamingImage.isStreamingComplete())
            {
                builder.add(loopImageId);
            }
        }

        return builder.build();
    }

    /**
     * 5120 bytes for each image in the header.
     */
    private static final long SERIES_HEADER_PER_IMAGE_SIZE = 5 * 1024L;

    /**
     * Starts as the null receiver, so callbacks have a target before initialize runs; volatile
     * because initialize and the client thread can run on different threads.
     */
    volatile SeriesImageReceiver mImageReceiver = SeriesImageReceiver.NULL_INSTANCE;

    /**
     * Package-private so that the listener can call these controllers directly.
     */
    final WaveletClientManager mWaveletClientManager;
    final WaveletStreamController mWaveletStreamController;
    final WaveletDecompressionController mWaveletDecompressionController;

    private final Runnable mWaveletClientManagerRunnable;

    final CompressedImageMemorySizeTracker mCompressedImageMemorySizeTracker;

    final CompressionRatioCalculator mCompressionRatioCalculator;

    private final Reference mReference;

    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);
}
