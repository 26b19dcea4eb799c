/*
 * Implementations are the interchangeable states of a thumbnail connection. Each one answers the
 * provider's thumbnail requests and image-key lookups, and takes in study geometry updates and
 * removals keyed by persistent image id.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

/**
 * A state of the connection that serves the thumbnails of one series; the thumbnail provider
 * forwards every request to its current state.
 */
public interface ConnectionState extends TaskState {

    ImmutableList<ThumbnailDescriptor> getInitialThumbnails();

    /**
     * Takes a whole immutable set, so a batch of keys is requested in one call.
     */
    void requestThumbnails(ImmutableSet<ImageKey> imageKeys);

    void stackThumbnail(ImageKey imageKey, int offset);

    ImmutableMap<ImageKey, PersistentImageId> getImageIdMap();

    void onStudyInfoUpdated(ImmutableMap<PersistentImageId, ImageGeometry> updated);

    void onStudyInfoRemoved(ImmutableMap<PersistentImageId, ImageGeometry> removed);
}
