package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Concurrent set of ids not yet fully streamed. Map values are one shared object, since only the
 * keys matter.
 */
class DefaultStreamingSeries$IncompleteStreamingImageSet
{
	private static final Object UNUSED = new Object();
	private final ConcurrentMap<ImageId, Object> mConcurrentMap;

	DefaultStreamingSeries$IncompleteStreamingImageSet(ImmutableSet<ImageId> imageIds)
	{
		mConcurrentMap = new ConcurrentHashMap<>(imageIds.size());
		
		addNewImages(imageIds);
	}

	final void addNewImages(Collection<ImageId> imageIds) 
	{
		// Re-adding an id already present has no effect. An id that was already removed becomes
		// incomplete again.
		for (ImageId imageId : imageIds)
			mConcurrentMap.put(imageId, UNUSED);
	}
	
	final void remove(ImageId imageId) 
	{
		mConcurrentMap.remove(imageId);
	}
	
	final boolean isEmpty() 
	{
		return mConcurrentMap.isEmpty();
	}
}
