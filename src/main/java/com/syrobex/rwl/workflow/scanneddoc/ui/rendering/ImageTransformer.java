/*
 * Maps one image to another through a single method. IDENTITY hands back its own argument, so a
 * caller cannot assume the result is a separate image it may change.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.image.BufferedImage;

/**
 * Turns an image into another one. The input image is never modified.
 */
public interface ImageTransformer {

	/**
	 * Returns the given image itself.
	 */
	ImageTransformer IDENTITY = new ImageTransformer() {
		@Override
		public BufferedImage transformImage(BufferedImage image) {
			return image;
		}
	};

	BufferedImage transformImage(BufferedImage image);
}
