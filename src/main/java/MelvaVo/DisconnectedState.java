/*
 * Keeps the thumbnails and image ID map from a finished connection and turns any further request
 * into a reconnect. Each request rebuilds a frame map that puts every image at frame offset 0, may
 * shift one entry, and asks the StateFactory for a ready state built from the stored thumbnails,
 * the requested keys and that map. The machine then transitions to that state.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

import java.util.Map;

/**
 * Represent a connection to the image sources which is no longer active.
 */
public class DisconnectedState extends SeriesTaskBase {

    private static final String STATE_NAME = "Disconnected";
    private final ImmutableList<ThumbnailDescriptor> thumbnails;
    private final ImmutableMap<ImageKey, PersistentImageId> imageIds;

    public DisconnectedState(StateMachine<ConnectionState> stateMachine, StateFactory stateFactory,
                             ImmutableList<ThumbnailDescriptor> thumbnails, ImmutableMap<ImageKey, PersistentImageId> imageIds) {
        super(stateMachine, stateFactory);
        this.thumbnails = thumbnails;
        this.imageIds = imageIds;
    }

    @Override
    public String getName() {
        return STATE_NAME;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getInitialThumbnails() {
        return thumbnails;
    }

    @Override
    public void requestThumbnails(ImmutableSet<ImageKey> requestedImages) {
        // The requested keys are passed on unchanged, and every known image gets a frame reference
        // at offset 0.
        transitionTo(requestedImages, ImmutableMap.copyOf(createFrameMap()));
    }

    @Override
    public void stackThumbnail(ImageKey coordinate, int delta) {
        // The map is kept mutable so one entry can be replaced before it is frozen into an
        // immutable copy.
        Map<ImageKey, ImageFrameRef> frameLookup = createFrameMap();
        // Shifts only the stacked image's frame; for example, a delta of 2 on an entry at offset 0
        // gives offset 2 through offsetBy. The key must be in the image ID map, because get
        // returns null for an absent key and offsetBy is then called on null.
        frameLookup.put(coordinate, frameLookup.get(coordinate).offsetBy(delta));
        // Only the stacked key is requested from the new state.
        transitionTo(ImmutableSet.of(coordinate), ImmutableMap.copyOf(frameLookup));
    }

    /**
     * A fresh map is built on each call, so the shift made by stackThumbnail never carries over to
     * later requests.
     */
    private Map<ImageKey, ImageFrameRef> createFrameMap() {
        Map<ImageKey, ImageFrameRef> map = Maps.newHashMap();
        for (Map.Entry<ImageKey, PersistentImageId> image : imageIds.entrySet()) {
            ImageKey key = image.getKey();
            PersistentImageId imageId = image.getValue();
            map.put(key, new ImageFrameRef(imageId, 0));
        }
        return map;
    }

    private void transitionTo(ImmutableSet<ImageKey> imageIds, ImmutableMap<ImageKey, ImageFrameRef> frameMap) {
        transitionTo(getConfiguration().createReadyState(thumbnails, imageIds, frameMap));
    }

    @Override
    public void exit() {
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
        return imageIds;
    }

    @Override
    public void onStudyInfoRemoved(ImmutableMap<PersistentImageId, ImageGeometry> modifiedSelections) {
        // Removing study info triggers a reconnect that requests no keys and uses the unshifted
        // frame map; the modified selections passed in are not used.
        transitionTo(ImmutableSet.<ImageKey>of(), ImmutableMap.copyOf(createFrameMap()));
    }

}
