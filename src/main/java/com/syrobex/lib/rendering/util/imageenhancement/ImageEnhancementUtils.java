package com.syrobex.lib.rendering.util.imageenhancement;

import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

public class ImageEnhancementUtils {

	public static final SharpenFilter SHARPEN_FILTER = new SharpenFilter();
	public static final FastClaheFilter FAST_CLAHE_FILTER = new FastClaheFilter();
	/**
	 * Returns the same image object it was given, with no copy and no change.
	 */
	public static final ImageEnhancementFilter IDENTITY = createIdentity();

	private static ImageEnhancementFilter createIdentity() {
		return new ImageEnhancementFilter("Identity") {

			@Override
			public String getId() {
				return "IDENTITY";
			}

			@Override
			public PlanarImage process(PlanarImage image) {
				return image;
			}
		};
	}

	/**
	 * Create a output tile based off the provide input image and the pixel data.
	 *
	 * @param image
	 *            - The PlanarImage object used as the template.
	 * @param dest
	 *            - The output pixel data to be used in the returned PlanarImage.
	 * @return The PlanarImage with the tiled pixel data.
	 */
	public static PlanarImage createTiledImage(PlanarImage image, WritableRaster dest) {
		// Bounds come from the raster; the tile grid offsets, sample model and color model come
		// from the template image.
		TiledImage destination = new TiledImage(dest.getMinX(), dest.getMinY(), dest.getWidth(), dest.getHeight(),
				image.getTileGridXOffset(), image.getTileGridYOffset(), image.getSampleModel(), image.getColorModel());
		destination.setData(dest);

		return destination;
	}

	/**
	 * Collects the pixel data to create a histogram.
	 *
	 * Requires that the levels in the image start from zero and have a forward linear relationship with the values.
	 *
	 * @param hist
	 *            - The histogram array to modify using the pixelData.
	 * @param pixelData
	 *            - A 1D array of pixel intensity values from an image.
	 */
	public static float[] calculateHistogram(float[] hist, int[] pixelData) {
		for (int i = 0; i < pixelData.length; i++) {
			// Each pixel value is used directly as a bin index, so a value below zero or at least
			// hist.length throws ArrayIndexOutOfBoundsException. hist is changed in place and also
			// returned.
			hist[pixelData[i]]++;
		}

		return hist;
	}

	public static float[] clipHistogram(float[] hist, float clipFactor) {

		// Calculate the cliplimit
		float clipLimit = getHistogramMean(hist) * clipFactor;
		// For hist {0,4,8,0} and clipFactor 2, the mean is 3, so the limit is 6. The excess of 2
		// is spread at 0.5 per bin, giving {0.5,4.5,6.5,0.5}. The total count is kept, and a
		// clipped bin can end above the limit.
		float excess = 0;
		float[] clippedHist = new float[hist.length];

		// Calculate excess and clipped histogram
		for (int i = 0; i < hist.length; i++) {
			if (hist[i] > clipLimit) {
				excess += hist[i] - clipLimit;
				clippedHist[i] = clipLimit;
			} else {
				clippedHist[i] = hist[i];
			}
		}

		// Redistribute the excess
		float increment = excess / hist.length;

		for (int i = 0; i < hist.length; i++) {
			clippedHist[i] += increment;
		}

		return clippedHist;
	}

	/**
	 * Get the mean value of the histogram.
	 *
	 * @param hist
	 *            - Histogram values to calculate mean for.
	 */
	private static float getHistogramMean(float[] hist) {
		float mean = 0.0f;

		for (int i = 0; i < hist.length; i++) {
			mean += hist[i];
		}

		return mean / hist.length;
	}

	public static float[] calculateEqualizedHistogram(float[] histData, int height, int width, int numGrayLevels) {
		int numPx = height * width;

		// build CDF
		float[] cdf = new float[histData.length];
		cdf[0] = histData[0];

		// min becomes the first non-zero CDF value, with -1 marking that none has been found yet.
		// If every bin is zero, all outputs are 0.
		float min = histData[0] > 0.0f ? histData[0] : -1.0f;
		for (int i = 1; i < histData.length; i++) {
			cdf[i] = cdf[i - 1] + histData[i];
			if (min == -1.0f && cdf[i] > 0.0f) {
				min = cdf[i];
			}
		}

		// Normalization constant for scaling back to grayscale
		final float div = numPx - min;
		float maxPxValue = numGrayLevels - 1;
		float[] hist = new float[histData.length];

		// This maps the first occupied level to 0 and the level where the CDF reaches numPx to
		// numGrayLevels - 1, so the histogram total must equal height * width. For hist {1,0,2,1}
		// with 4 levels, the CDF is {1,1,3,4}, min is 1 and div is 3, giving {0,0,2,3}. If all
		// pixels share one level, div is 0.
		for (int i = 0; i < hist.length; i++) {
			if (cdf[i] == 0 || div == 0) {
				hist[i] = 0;
			} else {
				hist[i] = ((cdf[i] - min) / div) * maxPxValue;
			}
		}

		return hist;
	}

	/**
	 * A set of coordinates to create the bounding rectangle.
	 */
	public static class ROI {

		/** The X coordinate of the upper-left corner of the rectangle. */
		int mX;
		/** The Y coordinate of the upper-left corner of the rectangle. */
		int mY;
		/** The width of the rectangle. */
		int mWidth;
		/** The height of the rectangle. */
		int mHeight;

		public ROI(int x, int y, int width, int height) {
			mX = x;
			mY = y;
			mWidth = width;
			mHeight = height;
		}

		/**
		 * Returns the largest X coordinate of the ROI.
		 *
		 * @return The largest x coordinate of the ROI.
		 */
		public int getMaxX() {
			// The result is inclusive: x 10 with width 5 gives 14.
			return mX + mWidth - 1;
		}

		/**
		 * Returns the largest Y coordinate of the ROI.
		 *
		 * @return The largest y coordinate of the ROI.
		 */
		public int getMaxY() {
			return mY + mHeight - 1;
		}
	}
}
