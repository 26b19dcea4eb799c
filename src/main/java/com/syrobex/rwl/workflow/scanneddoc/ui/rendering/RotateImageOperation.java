/*
 * Rotates an image by whole quarter turns. The source is drawn into an image from
 * ImageOperationUtilities.createImage, whose sides are swapped for odd turns. The number of turns
 * comes from the degrees alone, while the rotation type is stored and reported by getRotationType
 * and toString.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Rotates the image by a multiple of 90 degrees. Positive degrees turn clockwise, negative ones
 * counter clockwise.
 */
public class RotateImageOperation extends AbstractImageOperation {

	public enum RotationType {
		CLOCKWISE,
		COUNTER_CLOCKWISE
	}

	private static final int QUARTER_TURN_DEGREES = 90;

	private final RotationType mRotationType;
	private final int mDegrees;

	public RotateImageOperation(RotationType rotationType, int degrees) {
		mRotationType = rotationType;
		mDegrees = degrees;
	}

	public int getDegrees() {
		return mDegrees;
	}

	public RotationType getRotationType() {
		return mRotationType;
	}

	@Override
	public TransformType getTransformType() {
		return TransformType.Rotate;
	}

	@Override
	public BufferedImage transformImage(BufferedImage image) {
		// -90 and 270 both give three clockwise quarter turns.
		int quarterTurns = ((mDegrees / QUARTER_TURN_DEGREES) % 4 + 4) % 4;
		if (quarterTurns == 0) {
			return image;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		// One or three turns swap the sides, so a 200 by 100 source needs a 100 by 200 target.
		boolean sideways = quarterTurns % 2 == 1;
		int rotatedWidth = sideways ? height : width;
		int rotatedHeight = sideways ? width : height;

		BufferedImage rotated = ImageOperationUtilities.createImage(image, rotatedWidth, rotatedHeight);
		Graphics2D graphics = rotated.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, getRenderingQuality().getInterpolationHint());
		// Moving the origin to the target's centre, rotating, and then shifting back by half the
		// source size puts the source's centre on the target's centre, so the turned image fills
		// the target exactly.
		graphics.translate(rotatedWidth / 2.0, rotatedHeight / 2.0);
		graphics.rotate(Math.toRadians(quarterTurns * QUARTER_TURN_DEGREES));
		graphics.translate(-width / 2.0, -height / 2.0);
		graphics.drawImage(image, 0, 0, null);
		graphics.dispose();
		return rotated;
	}

	@Override
	public String toString() {
		return "Rotate " + mDegrees + " degrees " + mRotationType;
	}
}
