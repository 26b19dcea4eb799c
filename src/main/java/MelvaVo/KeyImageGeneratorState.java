/*
 * One state of the thumbnail generator's state machine; the generator forwards its descriptor,
 * thumbnail, stack step and selection calls to whichever state is current.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

/**
 * A state of the generator of a key image series thumbnail.
 */
public interface KeyImageGeneratorState extends TaskState {

    Optional<ThumbnailDescriptor> getThumbnailDescriptor();

    void requestThumbnail();

    void requestStack(int step);

    ImmutableMap<ImageKey, PersistentImageId> getImageIdMap();
}
