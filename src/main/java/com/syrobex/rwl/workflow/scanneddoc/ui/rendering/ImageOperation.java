package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Sorting uses the transform type's order, so a sorted pipeline applies operations grouped by
 * type.
 */
public interface ImageOperation extends ImageTransformer, Comparable<ImageOperation> {

	/**
	 * The kind of an operation. Operations are applied in ascending order: the image is scaled
	 * before it is rotated or inverted.
	 */
	enum TransformType {
		Identity(0),
		Scale(1),
		Rotate(2),
		Invert(3);

		private final int mOrder;

		private TransformType(int order) {
			mOrder = order;
		}

		public int getOrder() {
			return mOrder;
		}
	}

	/**
	 * The interpolation an operation uses when it resamples the image.
	 */
	enum RenderingQuality {
		Fast(RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		private final Object mInterpolationHint;

		private RenderingQuality(Object interpolationHint) {
			mInterpolationHint = interpolationHint;
		}

		public Object getInterpolationHint() {
			return mInterpolationHint;
		}
	}

	/**
	 * Operation that leaves the image unchanged.
	 */
	ImageOperation IDENTITY = new AbstractImageOperation() {

		@Override
		public TransformType getTransformType() {
			return TransformType.Identity;
		}

		@Override
		public BufferedImage transformImage(BufferedImage image) {
			// Returns the same instance; the pipeline drops this operation before handing out its
			// list.
			return image;
		}
	};

	/**
	 * Used to order the image operations when fetching them.
	 */
	TransformType getTransformType();

	RenderingQuality getRenderingQuality();

	void setRenderingQuality(RenderingQuality quality);
}
