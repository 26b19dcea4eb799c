/*
 * Call setScale for each image, then calculateGlobalScale, then the getters. A setScale made later
 * is not reflected until calculateGlobalScale runs again. Running extremes of real and stored
 * pixel values across all images feed both the global slope and the global pixel range.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Brings images whose pixels map to real values through different rescales into one pixel scale.
 * Each image's rescale is registered with setScale; calculateGlobalScale then picks a global
 * rescale under which every image's range fits in 0 to 65535 normalized pixels, unless all the
 * rescales are identical, in which case the pixels are left as they are.
 */
public class ImageNormalizer {
	private static final double MAXIMUM_NORMALIZED_PIXEL = 65535.0;

	private final Map<ImageId, LinearTransform1D> mPixelToReal = new LinkedHashMap<ImageId, LinearTransform1D>();
	private double mRealMinimum = Double.POSITIVE_INFINITY;
	private double mRealMaximum = Double.NEGATIVE_INFINITY;
	private double mPixelMinimum = Double.POSITIVE_INFINITY;
	private double mPixelMaximum = Double.NEGATIVE_INFINITY;
	private LinearTransform1D mNormalizedToReal = LinearTransform1D.createIdentityTransform();

	public void setScale(ImageId image, double slope, double intercept, double pixelMinimum, double pixelMaximum) {
		LinearTransform1D pixelToReal = new LinearTransform1D(slope, intercept);
		mPixelToReal.put(image, pixelToReal);
		// Both ends go through the rescale and the smaller result is taken, since a negative slope
		// reverses them.
		double first = pixelToReal.transform(pixelMinimum);
		double second = pixelToReal.transform(pixelMaximum);
		mRealMinimum = Math.min(mRealMinimum, Math.min(first, second));
		mRealMaximum = Math.max(mRealMaximum, Math.max(first, second));
		mPixelMinimum = Math.min(mPixelMinimum, pixelMinimum);
		mPixelMaximum = Math.max(mPixelMaximum, pixelMaximum);
	}

	public boolean allScalesAreIdentical() {
		LinearTransform1D first = null;
		for (LinearTransform1D transform : mPixelToReal.values()) {
			if (first == null) {
				first = transform;
			} else if (!first.equals(transform)) {
				return false;
			}
		}
		return true;
	}

	public void calculateGlobalScale() {
		if (mPixelToReal.isEmpty()) {
			mNormalizedToReal = LinearTransform1D.createIdentityTransform();
		} else if (allScalesAreIdentical()) {
			// With one shared rescale, the normalized pixels are the stored ones.
			mNormalizedToReal = mPixelToReal.values().iterator().next();
		} else {
			double finestSlope = Double.POSITIVE_INFINITY;
			for (LinearTransform1D transform : mPixelToReal.values()) {
				if (transform.getSlope() != 0) {
					finestSlope = Math.min(finestSlope, Math.abs(transform.getSlope()));
				}
			}
			// The slope is the finest nonzero input slope, unless the real range would then need
			// more than 65535 steps. Take image A with slope 1, intercept -1024 and pixels 0..4095
			// (real -1024..3071), and image B with slope 0.5, intercept 0 and pixels 0..1000. The
			// range 4095 / 65535 is below 0.5, so the slope is 0.5, the intercept is -1024, and
			// the global maximum is 8190.
			double slope = Math.max(finestSlope, (mRealMaximum - mRealMinimum) / MAXIMUM_NORMALIZED_PIXEL);
			// Falls back to 1 when no image has a nonzero slope.
			if (Double.isInfinite(slope) || slope == 0) {
				slope = 1.0;
			}
			mNormalizedToReal = new LinearTransform1D(slope, mRealMinimum);
		}
	}

	/**
	 * Normalized pixels to real values.
	 */
	public LinearTransform1D getNormalizedPixelValueTransform() {
		return mNormalizedToReal;
	}

	/**
	 * The image's pixels to normalized pixels; the identity for an image never registered.
	 */
	public LinearTransform1D getPixelToNormalizedPixelTransform(ImageId image) {
		LinearTransform1D pixelToReal = mPixelToReal.get(image);
		if (pixelToReal == null) {
			return LinearTransform1D.createIdentityTransform();
		}
		double slope = mNormalizedToReal.getSlope();
		// Composes pixel-to-real with the inverse of normalized-to-real. For image B above, the
		// slope is 0.5 / 0.5 = 1 and the intercept is (0 + 1024) / 0.5 = 2048, so pixel 1000 goes
		// to 3048. When all scales are identical this is the identity.
		return new LinearTransform1D(pixelToReal.getSlope() / slope,
			(pixelToReal.getIntercept() - mNormalizedToReal.getIntercept()) / slope);
	}

	public double getGlobalPixelMinimum() {
		if (allScalesAreIdentical()) {
			// allScalesAreIdentical is also true when nothing is registered, hence the empty
			// check.
			return mPixelToReal.isEmpty() ? 0 : mPixelMinimum;
		}
		// The global intercept is the real minimum, so normalized 0 is the lowest value.
		return 0;
	}

	public double getGlobalPixelMaximum() {
		if (allScalesAreIdentical()) {
			return mPixelToReal.isEmpty() ? 0 : mPixelMaximum;
		}
		return (mRealMaximum - mRealMinimum) / mNormalizedToReal.getSlope();
	}
}
