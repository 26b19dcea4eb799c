/*
 * Inverts the colour of every pixel by flipping its red, green and blue bits. The result is
 * written into an image of the same size obtained from ImageOperationUtilities.createImage.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.image.BufferedImage;

/**
 * Inverts the colours of the image, keeping its transparency.
 */
public class InvertImageOperation extends AbstractImageOperation {

	private static final int RGB_MASK = 0x00FFFFFF;

	@Override
	public TransformType getTransformType() {
		return TransformType.Invert;
	}

	@Override
	public BufferedImage transformImage(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// With a null array, getRGB allocates width times height ints, each one a packed ARGB
		// pixel.
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < pixels.length; i++) {
			// XOR with the mask leaves the alpha byte as it is and turns each colour byte into 255
			// minus itself, so 0xFF102030 becomes 0xFFEFDFCF.
			pixels[i] = pixels[i] ^ RGB_MASK;
		}
		BufferedImage inverted = ImageOperationUtilities.createImage(image, width, height);
		inverted.setRGB(0, 0, width, height, pixels, 0, width);
		return inverted;
	}
}
