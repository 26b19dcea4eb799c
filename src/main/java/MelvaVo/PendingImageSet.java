/*
 * Holds the image ids not yet handled, together with a flag saying whether the cache file was
 * complete when the set was built.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

import java.util.Set;

class PendingImageSet
{

    PendingImageSet(Set<ImageId> pendingImages, boolean complete)
    {
        this.pendingImages = pendingImages;
        this.complete = complete;
    }

    /**
     * True only the first time an id is removed, which is how processBuffer handles each image
     * once.
     */
    final boolean removeImage(ImageId id)
    {
        return pendingImages.remove(id);
    }

    final boolean isComplete()
    {
        return complete;
    }

    private final Set<ImageId> pendingImages;
    private final boolean complete;
}
