/*
 * First rendering step, with no previous step: it copies the rows of an ImagePixelSource into a
 * BufferedImage and wraps it for the chain. It rebuilds when marked modified, when the pixel
 * source object or image id changes, when the source reports itself stale, or when the byte-image
 * request flips. Samples are shifted by getSampleOffset so negative values fit the unsigned
 * buffer. CmapImageRenderingStep uses the same offset to undo the shift.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.ImagePixelSource;
import com.syrobex.lib.rendering.ImageRenderParameters;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

/**
 * The first step: the image's samples, read from its pixel source into a 16-bit image (one band,
 * or three for colour). When a byte image is asked for (an 8-bit image with an identity colour
 * map), samples are stored as bytes.
 */
public class SourceImageRenderingStep extends RenderingStep {

	private ImagePixelSource mLastPixelSource;
	private ImageId mLastImageId;
	private boolean mSourceImageModified = false;
	private boolean mByteImage = false;
	/**
	 * Only stored and returned; building images does not read it.
	 */
	private boolean mUseTileCache = false;

	public void setSourceImageModified() {
		mSourceImageModified = true;
	}

	public boolean isLastImageId(ImageId imageId) {
		return isSameImageId(imageId, mLastImageId);
	}

	public void requestByteImage(boolean byteImage) {
		if (mByteImage != byteImage) {
			mByteImage = byteImage;
			// Flipping the sample type forces a rebuild on the next render; setting the same value
			// again does not.
			mSourceImageModified = true;
		}
	}

	/** Whether images may be reused from the tile cache; kept for the caller's bookkeeping. */
	public void setUseTileCache(boolean useTileCache) {
		mUseTileCache = useTileCache;
	}

	public boolean isUseTileCache() {
		return mUseTileCache;
	}

	@Override
	protected boolean testForModification(ImageRenderParameters renderParams) {
		ImagePixelSource pixelSource = renderParams.getImagePixelSource();
		// The pixel source is compared by reference; a stale source forces a rebuild even when it
		// is the same object.
		return mSourceImageModified || pixelSource != mLastPixelSource || (pixelSource != null && pixelSource.isStale())
			|| !isSameImageId(renderParams.getImageId(), mLastImageId);
	}

	@Override
	protected PlanarImage createImage(PlanarImage sourceImage, ImageRenderParameters renderParams) {
		ImagePixelSource pixelSource = renderParams.getImagePixelSource();
		mLastPixelSource = pixelSource;
		mLastImageId = renderParams.getImageId();
		// Cleared only when an image is actually built, so a modification mark survives until this
		// step rebuilds.
		mSourceImageModified = false;
		return PlanarImage.wrapRenderedImage(readImage(pixelSource, mByteImage, getSampleOffset(renderParams)));
	}

	/**
	 * The lowest value the source delivers when that is negative (signed pixels with no shift),
	 * else 0. The samples are stored less this offset, so they fit the unsigned 16-bit image.
	 */
	static int getSampleOffset(ImageRenderParameters renderParams) {
		ImagePixelRangeInfo range = renderParams.getImageParameters().getImagePixelRangeInfo();
		// Never positive. Minimum -2048 with shift 0 gives -2048; minimum 0, or a shift that lifts
		// the sum to 0 or above, gives 0.
		return range == null ? 0 : Math.min(0, range.getMinimum() + range.getShift());
	}

	static BufferedImage readImage(ImagePixelSource pixelSource, boolean byteImage, int offset) {
		// Width, height and bands are at least 1 so the raster can be created; the row loop still
		// uses the source's own width and height.
		int width = Math.max(1, pixelSource.getImageWidth());
		int height = Math.max(1, pixelSource.getImageHeight());
		int bands = Math.max(1, pixelSource.getImageSamplesPerPixel());
		int dataType = byteImage ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
		ColorModel colorModel = createColorModel(bands, dataType);
		WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
		// Rows arrive as shorts, so unsigned 16-bit values come in negative and are restored by
		// the masks below.
		short[] row = new short[width * bands];
		int[] samples = new int[width * bands];
		// The finally makes endPixelAccess run even when a row read throws.
		pixelSource.beginPixelAccess();
		try {
			for (int y = 0; y < pixelSource.getImageHeight(); y++) {
				pixelSource.getImageRowPixels(y, 0, pixelSource.getImageWidth(), row);
				for (int i = 0; i < samples.length; i++) {
					// Byte images keep only the low 8 bits. 16-bit samples have the offset
					// removed, then are masked to 0 to 65535: raw -1024 with offset -1024 becomes
					// 0, and raw short -1 with offset 0 becomes 65535.
					samples[i] = byteImage ? row[i] & 0xff : (row[i] - offset) & 0xffff;
				}
				raster.setPixels(0, y, pixelSource.getImageWidth(), 1, samples);
			}
		} finally {
			pixelSource.endPixelAccess();
		}
		return new BufferedImage(colorModel, raster, false, null);
	}

	static ColorModel createColorModel(int bands, int dataType) {
		int bits = dataType == DataBuffer.TYPE_BYTE ? 8 : 16;
		// Three or more bands map to sRGB with three components, fewer to grey with one; neither
		// has alpha.
		ColorSpace space = ColorSpace.getInstance(bands >= 3 ? ColorSpace.CS_sRGB : ColorSpace.CS_GRAY);
		int colorBands = bands >= 3 ? 3 : 1;
		int[] bitsPerBand = new int[colorBands];
		java.util.Arrays.fill(bitsPerBand, bits);
		return new ComponentColorModel(space, bitsPerBand, false, false, Transparency.OPAQUE, dataType);
	}

	@Override
	void release() {
		super.release();
		mLastPixelSource = null;
		mLastImageId = null;
	}
}
