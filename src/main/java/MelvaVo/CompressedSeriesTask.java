/*
 * Locates a series by id and, once its location arrives, builds an image source whose header
 * dispatcher reports to an ImageSourceCallback, which passes the finished image set to the
 * subclass through onImageSetReady. The lookup starts inside the constructor, and its handle is
 * kept so that leaving this state cancels it. A failed lookup goes straight to the thumbnail
 * listener's onError. Subclasses supply only the reaction to a ready image set, and they inherit
 * the state-machine plumbing from SeriesTaskBase.
 */
package MelvaVo;

import com.syrobex.lib.imaging.imagesource.SeriesImageSource;
import com.syrobex.lib.waveletclient.imagesource.CompressionRatioCalculator;
import com.syrobex.lib.waveletclient.imagesource.CompressionRatioCalculators;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

public abstract class CompressedSeriesTask extends SeriesTaskBase {

    /**
     * Target compressed size in bytes, handed to the calculator factory in
     * createCompressionCalculator.
     */
    private static final long COMPRESSION_TARGET_BYTES = 20000L;

    /**
     * Handle from locateSeries; exit() calls cancel on it when the state machine leaves this
     * state.
     */
    private final Cancellable cancellable;

    public CompressedSeriesTask(StateMachine<ConnectionState> stateMachine, StateFactory factory,
            InvokerPolicy policy, String seriesId, SeriesImageSetFactory imageSetFactory,
            ThumbnailListener listener, SeriesLocator seriesLocator, SeriesImageSourceFactory sourceFactory) {
        super(stateMachine, factory);
        // The listener must exist before locateSeries runs, because it is passed in as the
        // lookup's result callback.
        CallListener<PacsSeriesLocation> callback = createListener(sourceFactory, imageSetFactory, listener, policy);
        cancellable = seriesLocator.locateSeries(seriesId, callback);
    }

    /**
     * Adapts the lookup result. A failure is forwarded unchanged to the thumbnail listener, and a
     * success is cast to PacsSeriesLocation and used to build the image source.
     */
    private CallListener<PacsSeriesLocation> createListener(final SeriesImageSourceFactory sourceFactory,
            final SeriesImageSetFactory imageSetFactory, final ThumbnailListener listener, final InvokerPolicy policy) {
        return new CallAdapter() {

            public void startSource(PacsSeriesLocation location) {
                initializeSource(sourceFactory, location, imageSetFactory, listener, policy);
            }

            @Override
            public void handleException(Exception exception) {
                listener.onError(exception);
            }

            @Override
            public void handleSuccess(Object data) {
                startSource((PacsSeriesLocation) data);
            }
        };
    }

    /**
     * The holder is handed to the callback before source.initialize. This matters because
     * onSeriesReady fails its state check while no source is set. The header dispatcher reports to
     * the callback and forwards images on to a ConnectingImageReceiver.
     */
    final void initializeSource(SeriesImageSourceFactory sourceFactory, PacsSeriesLocation location,
            SeriesImageSetFactory imageSetFactory, ThumbnailListener listener, InvokerPolicy policy) {
        SeriesImageSource source = sourceFactory.createImageSource(location);
        ImageSourceCallback callback = new ImageSourceCallback(this, listener, policy);
        ChainedImageReceiver dispatcher = new SeriesHeaderDispatcher(imageSetFactory, callback, policy);
        dispatcher.setNext(new ConnectingImageReceiver(listener));
        callback.setSource(new SeriesImageSourceHolder(source, dispatcher));
        source.initialize(dispatcher);
    }

    private static CompressionRatioCalculator createCompressionCalculator() {
        return CompressionRatioCalculators.createForTargetCompressedSize(COMPRESSION_TARGET_BYTES);
    }

    /**
     * Callback method for the image source callback.
     * 
     * @param imageSet The image data set.
     * @param imageSource The created image source.
     * @param listener The registered thumbnail listener.
     */
    protected abstract void onImageSetReady(SeriesImageSet imageSet, SeriesImageSourceHolder imageSource,
            ThumbnailListener listener);

    @Override
    public void exit() {
        cancellable.cancel();
    }

}
