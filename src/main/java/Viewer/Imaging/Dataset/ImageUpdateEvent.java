/*
 * Immutable notice that an image changed, carrying the image, the reason and the cache state. The
 * shorter constructors fill in a null image, an UNKNOWN reason or an UNKNOWN cache state.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public final class ImageUpdateEvent {
    private final ImageId imageId;
    private final ImageUpdateReason action;
    private final ImageCacheState cacheState;

    /**
     * Events from this constructor have no image, so getImageId returns null.
     */
    public ImageUpdateEvent() {
        this(null);
    }

    public ImageUpdateEvent(ImageId img) {
        this(img, ImageUpdateReason.UNKNOWN);
    }

    public ImageUpdateEvent(ImageId img, ImageUpdateReason act) {
        imageId = img;
        action = act;
        cacheState = ImageCacheState.UNKNOWN;
    }
    
    public ImageUpdateEvent(ImageId img, ImageUpdateReason act, ImageCacheState state) {
        imageId = img;
        action = act;
        cacheState = state;
    }

    public ImageId getImageId() {
        return imageId;
    }

    public ImageUpdateReason getAction() {
        return action;
    }

    public ImageCacheState getCacheState() {
        return cacheState;
    }

    /**
     * The cache state is left out of this text.
     */
    @Override
	public String toString() {
        return "ImageUpdateEvent ImageId=[" + imageId + "] Action=[" + action + "]";
    }

    /**
     * Whether the updated image is kept in the local cache.
     */
    public enum ImageCacheState {
        UNKNOWN, CACHED
    }
}
