/*
 * Interface for asking about an image's cache status and integer state, and for evicting it by ID.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public abstract interface ImageStateTracker
{
	public abstract boolean isCached(ImageId imageId);
	
	public abstract int getState(ImageId imageId);
	
	public abstract void evict(ImageId imageId);
}
