/*
 * Pairs one image ID with its ActiveImageManager priority in final fields; the constructor takes
 * them as key and value without any null checks.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

class ImagePriorityEntry
{
	private final ImageId imageId;
	private final ActiveImageManager.ActiveImagePriority priority;
	
	ImagePriorityEntry(ImageId key, ActiveImageManager.ActiveImagePriority value)
	{
		this.imageId = key;
		this.priority = value;
	}
	
	final ImageId getImageId()
	{
		return imageId;
	}

	final ActiveImageManager.ActiveImagePriority getPriority()
	{
		return priority;
	}
}
