/*
 * One image arriving through a stream: its identity, format and progress figures; completion,
 * released and open state; requests for the full image; decoding into a buffer or serializing into
 * bytes; region-of-interest output; an owner thread; and closing. In this document
 * DefaultStreamingSeries relies on getImageId, isStreamingComplete, isReleased and
 * requestFullImage, and InterimStreamingImage stands in for ids not yet created.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.nio.ByteBuffer;

public interface IncomingStreamingImage 
{
	public ImageId getImageId();
	public ImageFormat getImageFormat();
	public ImageSampleModel getImageSampleModel();
	public long getImageCompressedSize();
	public double getImageQuality();
	public double getCompressionFraction();
	public long getBytesTransferred();
	public double getBytesRequested();
	public boolean isStreamingComplete();
	public void requestFullImage();
	public boolean isReleased();
	public boolean isOpen();

	public void decompressImage(WritableImageBuffer destinationBuffer, int layer, double scaleFactor, double translateOffset) 
			throws StreamingImageException;

	public void serializeImage(ByteBuffer destinationByteBuffer)
			throws StreamingImageException;

	public boolean haveRoiRequest();
	
	public int serializeRoi(byte[] sourceBuffer, int sourceOffset)
			throws StreamingImageException;

	public boolean setOwnerThread(Thread thread);

	public void close() throws StreamingImageException;
}
