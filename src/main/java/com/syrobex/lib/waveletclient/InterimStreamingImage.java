/*
 * Placeholder that DefaultStreamingSeries.getImage returns for ids with no created image. It
 * reports its id, UNKNOWN format, an all-zero sample model and zero progress, and is never
 * complete, released or open. requestFullImage and close do nothing, while decoding, serializing
 * and setOwnerThread throw UnsupportedOperationException.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.nio.ByteBuffer;

class InterimStreamingImage implements IncomingStreamingImage 
{
	private final ImageId mImageId;
	/**
	 * One zero-sized model per instance, returned unchanged by every call.
	 */
	private final ImageSampleModel mImageSampleModel =
			new ImageSampleModel(0, 0, 0, 0);
			
	public InterimStreamingImage(ImageId imageId)
	{
		mImageId = imageId;
	}

	@Override
	public ImageId getImageId()
	{
		return mImageId;
	}

	@Override
	public ImageFormat getImageFormat()
	{
		return ImageFormat.UNKNOWN;
	}

	@Override
	public ImageSampleModel getImageSampleModel()
	{
		return mImageSampleModel;
	}

	/**
	 * Unlike the other figures this is 1, not 0, so a caller dividing by the compressed size gets
	 * a finite result.
	 */
	@Override
	public long getImageCompressedSize()
	{
		return 1;
	}

	@Override
	public double getImageQuality()
	{
		return 0.0;
	}

	@Override
	public double getCompressionFraction() 
	{
		return 0.0;
	}

	@Override
	public long getBytesTransferred() 
	{
		return 0L;
	}

	@Override
	public double getBytesRequested() 
	{
		return 0.0;
	}

	/**
	 * Never released. Placeholders are never stored in the series map, so they do not hold up
	 * waitForImagesToClose.
	 */
	@Override
	public boolean isReleased() 
	{
		return false;
	}

	@Override
	public boolean isStreamingComplete() 
	{
		return false;
	}

	@Override
	public boolean isOpen() 
	{
		return false;
	}

	@Override
	public void decompressImage(WritableImageBuffer destinationBuffer, int layer, double scaleFactor, double translateOffset) 
			throws StreamingImageException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void serializeImage(ByteBuffer destinationByteBuffer) 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean haveRoiRequest() 
	{
		return false;
	}

	@Override
	public int serializeRoi(byte[] sourceBuffer, int sourceOffset)
			throws StreamingImageException
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * A placeholder has nothing to request, so the call returns without effect.
	 */
	@Override
	public void requestFullImage()
	{
	}

	/**
	 * Closing a placeholder succeeds silently, unlike decoding or serializing it.
	 */
	@Override
	public void close() throws StreamingImageException
	{
	}

	/**
	 * Throws, unlike close and requestFullImage, so owner-thread setup cannot proceed on a
	 * placeholder.
	 */
	@Override
	public boolean setOwnerThread(Thread thread) 
	{
		throw new UnsupportedOperationException();
	}

}
