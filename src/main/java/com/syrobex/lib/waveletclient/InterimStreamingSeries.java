/*
 * Series with no images: it reports zero images and no list entries, ignores close and invalidate
 * calls, and is never complete. createImage and addNewImages throw IllegalStateException, the
 * latter saying the series header has not been received.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

class InterimStreamingSeries implements StreamingSeries 
{
	@Override
	public int getSeriesTotalImageCount()
	{
		return 0;
	}
	
	@Override
	public void createImage(
			ImageFormat imageFormat,
			ImageId imageId, 
			ImageSampleModel imageSampleModel, 
			long imageCompressedSize,
			ImmutableMap<String, String> waveletHints,
			boolean preload)
			throws StreamingImageException
	{
		throw new IllegalStateException();
	}
	
	/**
	 * Returns null, so callers must check, whereas DefaultStreamingSeries returns an
	 * InterimStreamingImage placeholder.
	 */
	@Override
	public IncomingStreamingImage getImage(ImageId imageId)
	{
		return null;
	}

	@Override
	public ImmutableList<IncomingStreamingImage> getImages()
	{
		return ImmutableList.of();
	}

	@Override
	public void closeImage(IncomingStreamingImage image)
	{
	}

	@Override
	public void closeImages()
	{
	}

	@Override
	public void closeImagesAndWait()
	{
	}

	@Override
	public void invalidate()
	{
	}

	/**
	 * Never complete, so a caller polling for completion waits until this series is replaced.
	 */
	@Override
	public boolean isStreamingComplete()
	{
		return false;
	}

	@Override
	public void addNewImages(ImmutableSet<ImageId> imageIds)
	{
		throw new IllegalStateException("Cannot append images before the series header has been received");
	}
}
