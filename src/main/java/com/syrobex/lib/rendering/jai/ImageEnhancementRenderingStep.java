/*
 * Runs the source image through the image-enhancement filter taken from the display parameters,
 * and reports a change whenever that filter object is a different reference from the one seen at
 * the previous check.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;

import javax.media.jai.PlanarImage;

public class ImageEnhancementRenderingStep extends RenderingStep {

	private ImageEnhancementFilter mLastValue;

	@Override
	protected PlanarImage createImage(PlanarImage sourceImage, ImageRenderParameters renderParams) {
		ImageEnhancementFilter imageEnhancement = renderParams.getDisplayParameters().getImageEnhancement();
		return imageEnhancement.process(sourceImage);
	}

	@Override
	protected boolean testForModification(ImageRenderParameters renderParams) {
		ImageEnhancementFilter currentValue = renderParams.getDisplayParameters().getImageEnhancement();
		// Compares by reference: a new but equal filter counts as a change. Because mLastValue is
		// updated here, a second check with the same filter returns false.
		boolean modified = currentValue != mLastValue;
		if (!modified) {
			return false;
		}
		mLastValue = currentValue;
		return true;
	}
}
