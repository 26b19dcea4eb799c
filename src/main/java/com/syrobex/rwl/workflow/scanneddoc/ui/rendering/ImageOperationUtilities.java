/*
 * Static factories for the viewer's image operations. They build rotations from a toolbar rotate
 * mode, and scale operations that draw into a new image of the target size. The new image keeps an
 * alpha channel only when the source has one.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.syrobex.lib.desktoputilities.util.ImageSize;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Builds the image operations that the viewer's tools apply.
 */
public final class ImageOperationUtilities {

	/**
	 * A quarter turn in either direction, as chosen on the toolbar.
	 */
	public enum RotateMode {
		/**
		 * Each mode pairs its rotation type with a signed angle, where clockwise is positive.
		 */
		CLOCKWISE(RotateImageOperation.RotationType.CLOCKWISE, 90),
		COUNTER_CLOCKWISE(RotateImageOperation.RotationType.COUNTER_CLOCKWISE, -90);

		private final RotateImageOperation.RotationType mRotationType;
		private final int mDegrees;

		private RotateMode(RotateImageOperation.RotationType rotationType, int degrees) {
			mRotationType = rotationType;
			mDegrees = degrees;
		}
	}

	private ImageOperationUtilities() {
	}

	/**
	 * Returns a new operation on every call.
	 */
	public static RotateImageOperation createRotateOperation(RotateMode rotateMode) {
		return new RotateImageOperation(rotateMode.mRotationType, rotateMode.mDegrees);
	}

	/**
	 * Scales an image of the given size down to the given width, keeping its aspect ratio. An
	 * image that is not wider is left as is.
	 */
	public static ImageOperation createMaximumWidthScaleOperation(int maximumWidth, ImageSize imageSize) {
		// Example: an image 800 pixels wide with a maximum of 800 is not scaled.
		if (imageSize.getImageWidth() <= maximumWidth) {
			return ImageOperation.IDENTITY;
		}
		// Example: 2000×1000 with a maximum width of 800 gives round(1000 × 800 / 2000) = 400. The
		// double cast keeps the fraction until rounding and avoids int overflow in the product.
		int height = (int) Math.round((double) imageSize.getImageHeight() * maximumWidth / imageSize.getImageWidth());
		// A very flat image could round to a height of 0, so the height is kept at least 1. For
		// example, 10000×1 at width 100 becomes 100×1.
		return createScaleOperation(maximumWidth, Math.max(1, height));
	}

	/**
	 * Scales the image to the given size. An image that already has this size is returned as is.
	 */
	public static ImageOperation createScaleOperation(final int width, final int height) {
		return new AbstractImageOperation() {

			@Override
			public TransformType getTransformType() {
				return TransformType.Scale;
			}

			@Override
			public BufferedImage transformImage(BufferedImage image) {
				// Compares against the actual image passed in, and returns that same instance
				// without copying when the size already matches.
				if (image.getWidth() == width && image.getHeight() == height) {
					return image;
				}
				BufferedImage scaled = createImage(image, width, height);
				Graphics2D graphics = scaled.createGraphics();
				// The interpolation follows the operation's rendering quality.
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, getRenderingQuality().getInterpolationHint());
				graphics.drawImage(image, 0, 0, width, height, null);
				graphics.dispose();
				return scaled;
			}
		};
	}

	/**
	 * A new image of the given size, with an alpha channel only when the source has one.
	 */
	static BufferedImage createImage(BufferedImage source, int width, int height) {
		// Sources without alpha, including grey or indexed ones, become TYPE_INT_RGB.
		int type = source.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		return new BufferedImage(width, height, type);
	}
}
