package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.image.BufferedImage;

/**
 * Sorting uses the transform type's order, so a sorted pipeline applies operations grouped by
 * type.
 */
public interface ImageOperation extends ImageTransformer, Comparable<ImageOperation> {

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
