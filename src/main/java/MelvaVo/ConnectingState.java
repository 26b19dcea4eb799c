/*
 * Stands for the state a series thumbnail connection is in while its image set is being obtained.
 * It answers with no thumbnails and no image IDs, and it throws on thumbnail requests. When
 * onImageSetReady is called, it has the StateFactory build a streaming state, switches the state
 * machine to it and starts it on that state's initial thumbnails.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

public class ConnectingState extends CompressedSeriesTask {

    private static final String STATE_NAME = "Connecting";

    /**
     * One shared exception instance is thrown for every unexpected request, so its stack trace
     * shows where it was created, not where each throw happened.
     */
    private static final IllegalStateException UNEXPECTED_REQUEST_ERROR = new IllegalStateException("Unexpected request while connecting");

    public ConnectingState(StateMachine<ConnectionState> stateMachine, StateFactory configuration, InvokerPolicy provider,
            String seriesName, SeriesImageSetFactory receiverFactory, ThumbnailListener callbacks, SeriesLocator pageStrategy,
            SeriesImageSourceFactory imageStrategy) {
        super(stateMachine, configuration, provider, seriesName, receiverFactory, callbacks, pageStrategy, imageStrategy);
    }

    @Override
    public String getName() {
        return STATE_NAME;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getInitialThumbnails() {
        return ImmutableList.of();
    }

    @Override
    public void requestThumbnails(ImmutableSet<ImageKey> frames) {
        throw UNEXPECTED_REQUEST_ERROR;
    }

    @Override
    public void stackThumbnail(ImageKey imageKey, int offset) {
        throw UNEXPECTED_REQUEST_ERROR;
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
        return ImmutableMap.of();
    }

    @Override
    protected void onImageSetReady(SeriesImageSet imageSet, SeriesImageSourceHolder imageSourceHolder, ThumbnailListener callbacks) {
        // An empty frame list is passed, so streaming starts with no frame offsets.
        ImageStreamingState imageStreaming = getConfiguration().createLoader(imageSet, imageSourceHolder, ImmutableList.<ImageFrameRef> of());
        // The new state is installed in the machine before it is asked for thumbnails, so it is
        // already current when its request handling runs.
        transitionTo(imageStreaming);
        // Requests every thumbnail the streaming state lists at the start; for example, three
        // descriptors give a set of their three image keys, with repeated keys collapsed.
        imageStreaming.requestThumbnails(extractImageIds(imageStreaming.getInitialThumbnails()));
        // The streaming state is marked inactive only after the request, and only after that is
        // the listener told the connection has started.
        imageStreaming.setActive(false);
        callbacks.onStarted();
    }

    /**
     * Collects each descriptor's image key in list order; the set builder keeps the first
     * occurrence of a key and drops repeats.
     */
    private static ImmutableSet<ImageKey> extractImageIds(ImmutableList<ThumbnailDescriptor> thumbnails) {
        ImmutableSet.Builder<ImageKey> builder = ImmutableSet.builder();
        for (ThumbnailDescriptor thumbail : thumbnails) {
            builder.add(thumbail.getImageId());
        }
        return builder.build();
    }

}
