/*
 * Runs a list of image operations one after another on a single image, feeding each operation's
 * output into the next one, after first setting every operation to this transformer's rendering
 * quality; an empty list returns the input image unchanged.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Will apply multiple transformers (operations) on a buffered image at once.
 */
public class CompoundImageOperationTransformer implements ImageTransformer {

	private final List<ImageOperation> mImageOperationList;
	private final ImageOperation.RenderingQuality mRenderingQuality;

	public CompoundImageOperationTransformer(List<ImageOperation> operationList,
			ImageOperation.RenderingQuality quality) {
		mImageOperationList = operationList;
		mRenderingQuality = quality;
	}

	@Override
	public BufferedImage transformImage(BufferedImage image) {

		BufferedImage transformedImage = image;
		for (ImageOperation imageOperation : mImageOperationList) {
			// This overwrites the operation's own quality setting, so the operations in the list
			// keep this value after the call returns.
			imageOperation.setRenderingQuality(mRenderingQuality);
			transformedImage = imageOperation.transformImage(transformedImage);
		}
		return transformedImage;
	}
}
