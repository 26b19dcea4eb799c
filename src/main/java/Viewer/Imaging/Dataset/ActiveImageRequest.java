/*
 * Value holder pairing a set of image IDs with an ActiveImageManager priority and a flag for
 * immediate loading; the constructor keeps the caller's set without copying it, and the getter
 * returns that same set.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Set;

class ActiveImageRequest
{
	private final Set<ImageId> imageIds;
	private final ActiveImageManager.ActiveImagePriority priority;
	private final boolean loadImmediately;
	
	/**
	 * The priority argument is named shared here but is stored and returned as the priority.
	 */
	ActiveImageRequest(Set<ImageId> imageIds, ActiveImageManager.ActiveImagePriority shared, boolean loadImmediately)
	{
		this.imageIds = imageIds;
		this.priority = shared;
		this.loadImmediately = loadImmediately;
	}

	final Set<ImageId> getImageIds()
	{
		return imageIds;
	}

	final ActiveImageManager.ActiveImagePriority getPriority()
	{
		return priority;
	}

	final boolean isLoadImmediately()
	{
		return loadImmediately;
	}
}
