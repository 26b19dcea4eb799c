package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

/**
 * Signals viewing area loads on request.
 */
public interface LoadPolicy {
    /**
     * Returns true if this dataset is ready.
     */
    boolean isReady();

    /**
     * Returns true if this image is preloaded.
     */
    boolean isLoaded(final ImageId imageId);
}
