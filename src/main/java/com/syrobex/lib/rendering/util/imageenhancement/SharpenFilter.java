/*
 * Sharpens a PlanarImage by convolving a copy of its data with KERNEL and wrapping the result as a
 * new tiled image through ImageEnhancementUtils. getId gives the key the filter is known by, and
 * the superclass receives the display name.
 */
package com.syrobex.lib.rendering.util.imageenhancement;

import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

/**
 * Sharpens an image with a 3x3 kernel (centre 5, the four neighbours -1); edge pixels are kept
 * as they are.
 */
public class SharpenFilter extends ImageEnhancementFilter {

	public static final String ID = "SHARPEN";
	private static final String NAME = "Sharpen";

	/**
	 * The weights sum to 1, so flat areas keep their value: a pixel of 10 among neighbours of 10
	 * stays 5*10-4*10 = 10, while a 20 among 10s becomes 100-40 = 60.
	 */
	static final float[] KERNEL = {
		0f, -1f, 0f,
		-1f, 5f, -1f,
		0f, -1f, 0f
	};

	public SharpenFilter() {
		super(NAME);
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public PlanarImage process(PlanarImage image) {
		Raster source = image.getData();
		// The destination keeps the source's origin, so its pixels line up with the image's
		// coordinates.
		WritableRaster destination = source.createCompatibleWritableRaster(source.getMinX(), source.getMinY(),
			source.getWidth(), source.getHeight());
		ConvolveOp op = new ConvolveOp(new Kernel(3, 3, KERNEL), ConvolveOp.EDGE_NO_OP, null);
		op.filter(source, destination);
		return ImageEnhancementUtils.createTiledImage(image, destination);
	}
}
