/*
 * Decodes baseline JPEG pixel data into raw bytes for the PixelDataDecoder contract. Grey images
 * return their bytes directly, and three-byte BGR images return theirs after the red and blue swap
 * call. Any other image type is rejected with IllegalStateException.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.imaging.ImageReaderUtils;
import com.syrobex.lib.imaging.ImagingUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class JpegBaselineDecoder implements PixelDataDecoder
{

	@Override
	public DecodingResult decode(byte[] encodedPixelData) throws IOException
	{
		BufferedImage image = ImageReaderUtils.readJpegBaseline(new ByteArrayInputStream(encodedPixelData));
		if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
			return DecodingResult.createIntegralResult(getDataBuffer(image));
		} else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
			// The array passed to the swap call is the same one returned, so any reordering
			// happens in place on the image's own buffer.
			byte[] dataBuffer = getDataBuffer(image);
			ImagingUtils.swapRedAndBlueComponents(dataBuffer);
			return DecodingResult.createIntegralResult(dataBuffer);
		} else {
			throw new IllegalStateException("Expected TYPE_3BYTE_BGR[" + BufferedImage.TYPE_3BYTE_BGR
					+ "] or TYPE_BYTE_GRAY[" + BufferedImage.TYPE_BYTE_GRAY
					+ "] image type, but got[" + image.getType() + "]");
		}
	}

	private static byte[] getDataBuffer(BufferedImage image)
	{
		// getData returns the raster's backing array rather than a copy; the cast holds for the
		// two byte-based types that reach here.
		return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
	}

}
