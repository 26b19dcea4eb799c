/*
 * Slider UI whose track shows one marker per value, from 0 to the maximum, taken from a
 * MarkerProvider. The thumb is a fixed MARKER_WIDTH by THUMB_HEIGHT area. paintTrack keeps a
 * translucent track image, recreated when its size changes, repaints the markers into it on every
 * paint and then draws it. Markers are painted in two passes so that selected ones land on top.
 * getTrackWidth, getPreferredSize and calculateThumbSize all force the width to MARKER_WIDTH. On a
 * vertical slider, a click in the track jumps to a selected marker found within SEARCH_RADIUS
 * pixels, or else to the value under the pointer.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.Icons;

import com.google.common.collect.Lists;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Slider UI that paints per-image markers on its track.
 */

class MarkerSliderUI extends MetalSliderUI {

	/**
	 * Used as the track width, the preferred slider width, the thumb width and the marker width.
	 */
	private static final int MARKER_WIDTH = 24;
	static final int THUMB_HEIGHT = 30;
	/**
	 * Pixels below the click; converted into a number of values in findNearestMarkerValue.
	 */
	private static final int SEARCH_RADIUS = 5;

	private int lastHeight = 0;
	private BufferedImage thumbImage;
	private BufferedImage trackImage;
	private final MarkerProvider markerProvider;

	MarkerSliderUI(MarkerProvider markerProvider) {
		this.markerProvider = markerProvider;
	}

	@Override
	public void paintTrack(Graphics g) {
		// Keeps trackRect current, since the image height below depends on it.
		if (lastHeight != slider.getHeight()) {
			calculateGeometry();
			lastHeight = slider.getHeight();
		}
		int trackWidth = slider.getWidth();
		int trackHeight = trackRect.height + 2 * trackRect.y;

		if (!isSameSize(trackImage, new Dimension(trackWidth, trackHeight))) {
			trackImage =
				((Graphics2D) g)
					.getDeviceConfiguration()
					.createCompatibleImage(trackWidth, trackHeight, Transparency.TRANSLUCENT);
			Graphics2D imageGraphics = trackImage.createGraphics();
			imageGraphics.setComposite(AlphaComposite.Src);
			// Set all of the pixels to be transparent before painting.
			imageGraphics.setColor(new Color(0, 0, 0, 0));
			// Clears a MARKER_WIDTH-wide strip from the top down to the slider's preferred height,
			// the strip where markers are painted.
			imageGraphics.fillRect(0, 0, MARKER_WIDTH, this.slider.getPreferredSize().height);
			imageGraphics.dispose();
		}
		// Markers are drawn on every paint even when the image is reused, so marker changes show
		// without a new image.
		Graphics2D imageGraphics = trackImage.createGraphics();
		paintMarkers(imageGraphics);
		imageGraphics.dispose();

		((Graphics2D) g).drawRenderedImage(trackImage, null);
	}

	private static boolean isSameSize(BufferedImage image, Dimension size) {
		return (image != null && image.getWidth() == size.width && image.getHeight() == size.height);
	}

	private void paintMarkers(Graphics2D g) {
		int thumbHeight = getTrackWidth();
		// Signed pixel step between consecutive values; e.g. if value 0 is at y 10 and value 1 at
		// y 16, each marker is 6 pixels tall.
		int heightPerImage = yPositionForValue(1) - yPositionForValue(0);
		// With Src, each marker's pixels, including its transparent background, replace the
		// previous contents of its rectangle instead of blending.
		g.setComposite(AlphaComposite.Src);
		List<Integer> selectedImages = Lists.newArrayList();

		// Covers every value from 0 to getMaximum() inclusive; unselected markers are drawn here
		// and selected ones are deferred.
		for (int thumb = 0; thumb < this.slider.getMaximum() + 1; thumb++) {
			MarkerPainter marker = markerProvider.getMarker(thumb);
			if (marker != null && marker.isSelected()) {
				selectedImages.add(thumb);
			} else if (marker != null) {
				marker.draw(g, markerRect(thumbHeight, heightPerImage, thumb));
			}
		}
		// The second pass asks the provider again and draws the selected markers last, so
		// unselected neighbours cannot cover them.
		for (Integer thumb : selectedImages) {
			MarkerPainter marker = markerProvider.getMarker(thumb);
			if (marker != null) {
				marker.draw(g, markerRect(thumbHeight, heightPerImage, thumb));
			}
		}
	}

	private Rectangle markerRect(int width, int height, int image) {
		// Centres the marker on the value's y position and adds one row so adjacent markers meet;
		// e.g. y 40 and height 6 give top 37 and height 7.
		return new Rectangle(0, yPositionForValue(image) - ((int) Math.floor(height / 2.0)), width, height + 1);
	}

	@Override
	protected int getTrackWidth() {
		return MARKER_WIDTH;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension size = super.getPreferredSize(c);
		size.width = MARKER_WIDTH;
		return size;
	}

	@Override
	protected void calculateThumbSize() {
		// A fixed size, regardless of look and feel or orientation.
		thumbRect.setSize(MARKER_WIDTH, THUMB_HEIGHT);
	}

	@Override
	public void paintThumb(Graphics g) {
		if (!isSameSize(thumbImage, thumbRect.getSize())) {
			thumbImage =
				((Graphics2D) g)
					.getDeviceConfiguration()
					.createCompatibleImage(thumbRect.width, thumbRect.height, Transparency.TRANSLUCENT);
			Graphics2D imageGraphics = (Graphics2D) thumbImage.getGraphics();
			imageGraphics.setComposite(AlphaComposite.Src);
			imageGraphics.setColor(new Color(0, 0, 0, 0));
			imageGraphics.fillRect(0, 0, thumbRect.width, thumbRect.height);
			// Shifts the drawing so that thumbRect's position maps to the image origin.
			imageGraphics.translate(-thumbRect.x, -thumbRect.y);
			paintThumbIcon(imageGraphics);
			imageGraphics.dispose();
		}

		g.drawImage(thumbImage, thumbRect.x, thumbRect.y, null);
	}

	/**
	 * Paints the thumb; a vertical slider uses the scroller icon.
	 */
	private void paintThumbIcon(Graphics graphics) {
		// A horizontal slider keeps the Metal thumb; a vertical one paints the icon at the thumb's
		// corner and undoes the translation afterwards.
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			super.paintThumb(graphics);
		} else {
			Rectangle thumbBounds = this.thumbRect;
			graphics.translate(thumbBounds.x, thumbBounds.y);
			Icons.getIcon("imageScroller24x30.png").paintIcon(slider, graphics, 0, 0);
			graphics.translate(thumbBounds.x * -1, thumbBounds.y * -1);
		}
	}

	/**
	 * moves the thumb to the mouse position
	 */
	@Override
	protected void scrollDueToClickInTrack(int direction) {
		int value = slider.getValue();
		Point mousePosition = this.slider.getMousePosition();
		// getMousePosition returns null when the pointer is outside the slider; the value is then
		// left unchanged.
		if (mousePosition == null) {
			return;
		}
		if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
			value = this.valueForXPosition(mousePosition.x);
		} else if (slider.getOrientation() == SwingConstants.VERTICAL) {
			int yPosition = mousePosition.y;
			int nearestMarkerValue = findNearestMarkerValue(yPosition);
			// -1 means no selected marker lies within the search span.
			if (nearestMarkerValue == -1) {
				value = this.valueForYPosition(yPosition);
			} else {
				value = nearestMarkerValue;
			}
		}
		slider.setValue(value);

	}

	int findNearestMarkerValue(int yPosition) {
		int markerValue = valueForYPosition(yPosition);
		// The number of values spanned by SEARCH_RADIUS pixels, plus one so that the clicked value
		// itself is checked; e.g. click → 20 and 5 pixels further → 22 gives 3, which checks 20,
		// then 21 or 19, then 22 or 18.
		int maxDist = valueForYPosition(yPosition + SEARCH_RADIUS) - markerValue + 1;

		for (int i = 0; i < maxDist; i++) {
			int potentialValue = markerValue + i;
			int lowPotentialValue = markerValue - i;

			// At each distance the higher value is tried first, so a tie resolves upward.
			if (hasMarker(potentialValue)) {
				return potentialValue;
			} else if (hasMarker(lowPotentialValue)) {
				return lowPotentialValue;
			}
		}
		return -1;
	}

	/**
	 * Only selected markers count; values with no marker or an unselected one return false.
	 */
	private boolean hasMarker(int markerValue) {
		MarkerPainter marker = markerProvider.getMarker(markerValue);
		if (marker != null && marker.isSelected()) {
			return true;
		}
		return false;
	}

}
