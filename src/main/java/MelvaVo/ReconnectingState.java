/*
 * A connection state used while a series reconnects. It keeps showing the thumbnails captured
 * before reconnecting and buffers thumbnail and stacking requests that arrive in the meantime.
 * Loading comes from CompressedSeriesTask; when that calls onImageSetReady, this state builds an
 * ImageStreamingState seeded with the buffered stacking frames, switches the owner to it, replays
 * the pending thumbnail keys and activates it.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

import java.util.Map;
import java.util.Set;

public class ReconnectingState extends CompressedSeriesTask {
   private static final String NAME = "Reconnecting";

   private final ImmutableList<ThumbnailDescriptor> thumbnailDescriptors;
   /**
    * Mutable copy of the keys handed in, grown by requestThumbnails and stackThumbnail; being a
    * set, a key requested several times is replayed only once.
    */
   private final Set<ImageKey> pendingThumbnails;
   /**
    * Current frame reference per key; stackThumbnail replaces entries with shifted frames, and the
    * values seed the streaming state.
    */
   private final Map<ImageKey, ImageFrameRef> stackingRequests;

   public ReconnectingState(final StateMachine<ConnectionState> owner,
                            final StateFactory stateFactory,
                            final ImmutableList<ThumbnailDescriptor> thumbnailDescriptors,
                            final InvokerPolicy invoker,
                            final String seriesName,
                            final SeriesImageSetFactory imageSetFactory,
                            final ThumbnailListener thumbnailSink,
                            final SeriesLocator seriesLocator,
                            final SeriesImageSourceFactory imageSourceFactory,
                            final ImmutableSet<ImageKey> pendingThumbnails,
                            final ImmutableMap<ImageKey, ImageFrameRef> stackingReqeusts) {
      super(owner,
            stateFactory,
            invoker,
            seriesName,
            imageSetFactory,
            thumbnailSink,
            seriesLocator,
            imageSourceFactory);

      this.thumbnailDescriptors = thumbnailDescriptors;
      this.pendingThumbnails = Sets.newHashSet(pendingThumbnails);
      this.stackingRequests = Maps.newHashMap(stackingReqeusts);
   }

   @Override
   public String getName() {
      return NAME;
   }

   @Override
   public ImmutableList<ThumbnailDescriptor> getInitialThumbnails() {
      return this.thumbnailDescriptors;
   }

   @Override
   public void requestThumbnails(final ImmutableSet<ImageKey> imageKeys) {
      pendingThumbnails.addAll(imageKeys);
   }

   @Override
   public void stackThumbnail(final ImageKey key, final int offset) {
      // Precondition: the key must already have a frame reference here, since a key missing from
      // the map gives null and offsetBy cannot be called on it.
      final ImageFrameRef frameRef = stackingRequests.get(key);
      // Each call shifts from the frame stored by the previous call, so successive offsets build
      // on each other rather than on the original frame.
      stackingRequests.put(key, frameRef.offsetBy(offset));

      // Queues the key so that a thumbnail for its shifted frame is requested once streaming
      // starts.
      this.pendingThumbnails.add(key);
   }

   @Override
   public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
      final ImmutableMap.Builder<ImageKey, PersistentImageId> builder = ImmutableMap.builder();

      // Built from the stacking requests only, so keys that are merely pending thumbnails do not
      // appear in the result.
      for (final Map.Entry<ImageKey, ImageFrameRef> each: stackingRequests.entrySet()) {
         builder.put(each.getKey(), each.getValue().getImageId());
      }
      return builder.build();
   }

   @Override
   protected void onImageSetReady(final SeriesImageSet imageSet,
                            final SeriesImageSourceHolder imageSourceHolder,
                            final ThumbnailListener thumbnailSink) {
      // Only the frame references are passed on; their keys are dropped and the copy freezes them
      // at this moment.
      final ImageStreamingState newState = getConfiguration().createLoader(imageSet,
                                                                           imageSourceHolder,
                                                                           ImmutableList.copyOf(stackingRequests.values()));

      // The new state is installed before the buffered keys are replayed into it and before it is
      // activated; the set is copied so later changes here do not reach it.
      transitionTo(newState);
      newState.requestThumbnails(ImmutableSet.copyOf(pendingThumbnails));
      newState.setActive(true);

      // The sink is told that delivery has started only after the streaming state is in place and
      // active.
      thumbnailSink.onStarted();
   }
}
