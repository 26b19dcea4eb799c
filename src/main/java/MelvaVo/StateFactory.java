/*
 * Builds the states of a series thumbnail connection and passes each one the shared state machine
 * and the connection settings, so a state needs only a reference to this factory to create the
 * next one. The states chain through it. The starting state is a waiting one. The connecting state
 * asks createLoader for a streaming state when its image set is ready. The disconnected state
 * reconnects through createReadyState. Two static methods return states that need no
 * configuration, and selectKeys picks which image keys to request.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

/**
 * Provides state construction capabilities while hiding underlying configuration parameters.
 */
public class StateFactory {

    /**
     * Each field is fixed for the factory's lifetime and handed to the states that need it.
     */
    private final StateMachine<ConnectionState> stateMachine;
    private final InvokerPolicy provider;
    private final PrivilegeChecker executor;
    private final String seriesName;
    private final SeriesImageSetFactory receiverFactory;
    private final ThumbnailListener callbacks;
    private final ColourMapSettings scheduler;
    private final SeriesLocator pageStrategy;
    private final SeriesImageSourceFactory imageStrategy;

    private final TaskScheduler taskScheduler;

    public StateFactory(StateMachine<ConnectionState> stateMachine, InvokerPolicy provider, PrivilegeChecker executor, String seriesName,
                        SeriesImageSetFactory receiverFactory, ThumbnailListener callbacks, ColourMapSettings scheduler,
                        SeriesLocator pageStrategy, SeriesImageSourceFactory imageStrategy, TaskScheduler taskScheduler) {
        this.stateMachine = stateMachine;
        this.provider = provider;
        this.executor = executor;
        this.seriesName = seriesName;
        this.receiverFactory = receiverFactory;
        this.callbacks = callbacks;
        this.scheduler = scheduler;
        this.pageStrategy = pageStrategy;
        this.imageStrategy = imageStrategy;
        this.taskScheduler = taskScheduler;
    }

    public ConnectionState createStartingState() {
        // The starting state needs only the machine and this factory.
        return new WaitingForInitialRequestState(stateMachine, this);
    }

    public ConnectionState createConnectingState() {
        // Gets the series connection settings but not the privilege checker, colour map settings
        // or task scheduler, which only the loader receives.
        return new ConnectingState(stateMachine, this, provider, seriesName, receiverFactory, callbacks, pageStrategy, imageStrategy);
    }

    public ConnectionState createReadyState(ImmutableList<ThumbnailDescriptor> thumbnails, ImmutableSet<ImageKey> keys,
            ImmutableMap<ImageKey, ImageFrameRef> mapping) {
        // Despite the method's name, this returns a ReconnectingState that carries the thumbnails,
        // requested keys and frame mapping along with the connection settings.
        return new ReconnectingState(stateMachine, this, thumbnails, provider, seriesName, receiverFactory, callbacks, pageStrategy,
                imageStrategy, keys, mapping);
    }

    public ImageStreamingState createLoader(SeriesImageSet imageSet, SeriesImageSourceHolder imageSourceHolder, Iterable<ImageFrameRef> frames) {
        // This is the only state given the privilege checker, colour map settings and task
        // scheduler, together with the opened image set, its source holder and the starting frame
        // references.
        return new ImageStreamingState(executor, stateMachine, this, provider, callbacks, scheduler, taskScheduler, imageSet,
                imageSourceHolder, frames);
    }

    public ConnectionState createDisconnectedState(ImmutableList<ThumbnailDescriptor> descriptors,
            ImmutableMap<ImageKey, PersistentImageId> imageIds) {
        // Needs no connection settings, only the thumbnails and image IDs to keep.
        return new DisconnectedState(stateMachine, this, descriptors, imageIds);
    }

    /**
     * The keys to request when a series refreshes with nothing requested yet: each known thumbnail
     * that has an image, in thumbnail order.
     */
    public ImmutableSet<ImageKey> selectKeys(ImmutableList<ThumbnailDescriptor> thumbnails,
            ImmutableMap<ImageKey, PersistentImageId> imageIds) {
        ImmutableSet.Builder<ImageKey> keys = ImmutableSet.builder();
        for (ThumbnailDescriptor thumbnail : thumbnails) {
            // A thumbnail is kept only when its type is known and its image key is in the ID map.
            // For example, thumbnails A (known, mapped), B (UNKNOWN) and C (known, unmapped) give
            // just {A}, and a repeated key appears once.
            if (thumbnail.getType() != ThumbnailDescriptor.ThumbnailType.UNKNOWN
                    && imageIds.containsKey(thumbnail.getImageId())) {
                keys.add(thumbnail.getImageId());
            }
        }
        return keys.build();
    }

    public static ConnectionState createEmptyState() {
        // Needs no machine or settings; WaveletThumbnailProvider switches to it from its ready
        // callback.
        return new ErrorWaveletState();
    }

    public static ConnectionState createNoOpState() {
        // Also needs no configuration; the provider's fail callback switches to it.
        return new SeriesWithoutImagesState();
    }

}
