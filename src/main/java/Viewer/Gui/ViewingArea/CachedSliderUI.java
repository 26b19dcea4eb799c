/*
 * Renders a Metal slider's track and thumb into offscreen images and redraws those images on later
 * paints, so the Metal painting runs again only when a size changes. paintTrack first recomputes
 * the geometry when the slider height changes, then rebuilds the track image if its size no longer
 * matches. paintThumb does the same for the thumb, using the thumb rectangle's size. Both use
 * isSameSize, which treats a missing image as a mismatch. A click in the track sets the value from
 * the pointer position rather than stepping.
 */
package Viewer.Gui.ViewingArea;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Slider metal look & feel with cached image
 */
class CachedSliderUI extends MetalSliderUI {
	/**
	 * Starts at 0, so the first paint with a nonzero height recomputes the geometry.
	 */
	private int lastHeight = 0;
	private BufferedImage thumbImage;
	private BufferedImage trackImage;

	private CachedSliderUI() {
	}

	public static ComponentUI createUI(JComponent c) {
		return new CachedSliderUI();
	}

	@Override
	public void paintTrack(Graphics g) {
		// The geometry must be current here because the image height below is derived from
		// trackRect.
		if (lastHeight != slider.getHeight()) {
			calculateGeometry();
			lastHeight = slider.getHeight();
		}

		int trackWidth = slider.getWidth();
		// Covers the track plus an equal margin above and below it, e.g. trackRect.y 5 and height
		// 10 give 20.
		int trackHeight = trackRect.height + 2 * trackRect.y;

		if (!isSameSize(trackImage, new Dimension(trackWidth, trackHeight))) {
			trackImage =
				((Graphics2D) g)
					.getDeviceConfiguration()
					.createCompatibleImage(trackWidth, trackHeight);

			Graphics2D imageGraphics = (Graphics2D) trackImage.getGraphics();
			// The image has no transparency, so it is filled with the slider background before the
			// Metal track is drawn over it.
			imageGraphics.setColor(slider.getBackground());
			imageGraphics.fillRect(0, 0, trackImage.getWidth(), trackImage.getHeight());

			super.paintTrack(imageGraphics);
			imageGraphics.dispose();
		}

		g.drawImage(trackImage, 0, 0, null);

	}

	private boolean isSameSize(BufferedImage image, Dimension size) {
		return (image != null && image.getWidth() == size.width && image.getHeight() == size.height);
	}

	/**
	 * paints the thumb
	 */
	@Override
	public void paintThumb(Graphics g) {
		if (!isSameSize(thumbImage, thumbRect.getSize())) {
			thumbImage =
				((Graphics2D) g)
					.getDeviceConfiguration()
					.createCompatibleImage(thumbRect.width, thumbRect.height, Transparency.TRANSLUCENT);
			Graphics2D imageGraphics = (Graphics2D) thumbImage.getGraphics();
			// Src writes the transparent colour as-is instead of blending, so the image starts
			// fully clear.
			imageGraphics.setComposite(AlphaComposite.Src);
			imageGraphics.setColor(new Color(0, 0, 0, 0));
			imageGraphics.fillRect(0, 0, thumbRect.width, thumbRect.height);
			// Metal paints the thumb at thumbRect's position, so the shift moves that drawing to
			// the image origin; e.g. a thumb at (40,3) lands at (0,0).
			imageGraphics.translate(-thumbRect.x, -thumbRect.y);
			super.paintThumb(imageGraphics);
			imageGraphics.dispose();
		}

		g.drawImage(thumbImage, thumbRect.x, thumbRect.y, null);

	}

	/**
	 * moves the thumb to the mouse position
	 */
	@Override
	protected void scrollDueToClickInTrack(int direction) {
		int value = slider.getValue();

		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			// The direction argument is ignored; the value comes from the pointer's x or y
			// position.
			value = this.valueForXPosition(slider.getMousePosition().x);
		} else if (slider.getOrientation() == SwingConstants.VERTICAL) {
			value = this.valueForYPosition(slider.getMousePosition().y);
		}
		slider.setValue(value);
	}
}
