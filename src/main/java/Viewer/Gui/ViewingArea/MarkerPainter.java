/*
 * Paints one track marker in layers: a transparent background, an optional dark shade bar, an
 * optional accent bar in the frame colour, and a selection line across the middle. Every fill goes
 * through fillRectWithAlpha, which swaps in the colour with a given alpha and restores the
 * previous Graphics colour afterwards. MarkerSliderUI draws with an AlphaComposite.Src composite,
 * so each later layer replaces the pixels of the earlier ones instead of blending with them.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.SquareFrameOverlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints the marker for a single image on the slider track.
 */
class MarkerPainter {
	private static final int BAR_WIDTH = 14;
	private static final int LINE_HEIGHT = 2;
	/**
	 * Alpha shared by the shade and accent bars.
	 */
	private static final float OVERLAY_ALPHA = 0.6f;

	private final boolean selected;

	private final boolean hasAccent;
	private final boolean hasShade;

	public MarkerPainter(boolean accent, boolean shade, boolean selected) {
		this.hasAccent = accent;
		this.hasShade = shade;
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void draw(Graphics2D g, Rectangle bounds) {
		drawBackground(g, bounds);
		if (hasShade) {
			drawShade(g, bounds);
		}
		if (hasAccent) {
			drawAccentBar(g, bounds);
		}
		if (selected) {
			drawSelectionLine(g, bounds);
		}
	}

	private static void drawSelectionLine(Graphics2D g, Rectangle bounds) {
		// Middle row of the bounds; e.g. height 7 gives floor(6/2)=3, and the 2-pixel line covers
		// rows y+2 and y+3.
		int yPos = bounds.y + ((int) Math.floor((bounds.height - 1) / 2.0));
		fillRectWithAlpha(g, new Rectangle(bounds.x, yPos - 1, bounds.width, LINE_HEIGHT),
				SquareFrameOverlay.FRAME_COLOR.brighter(), 1);
	}

	private static void drawAccentBar(Graphics2D g, Rectangle bounds) {
		// The accent bar and the shade use the same 14-pixel strip starting 5 pixels in, so when
		// both are set the accent covers the shade.
		fillRectWithAlpha(g, new Rectangle(bounds.x + 5, bounds.y,
				BAR_WIDTH, bounds.height), SquareFrameOverlay.FRAME_COLOR, OVERLAY_ALPHA);
	}

	private static void drawShade(Graphics2D g, Rectangle bounds) {
		fillRectWithAlpha(g, new Rectangle(bounds.x + 5,
				bounds.y, BAR_WIDTH, bounds.height), Color.DARK_GRAY.darker(), OVERLAY_ALPHA);
	}

	private static void drawBackground(Graphics2D g, Rectangle bounds) {
		// Alpha 0: under the Src composite this clears the marker area; under blending it would
		// draw nothing.
		fillRectWithAlpha(g, bounds, Color.BLACK, 0.0f);
	}

	private static void fillRectWithAlpha(Graphics2D g, Rectangle bounds, Color color, float alpha) {
		Color alphaColor = withAlpha(color, alpha);
		Color oldColor = g.getColor();
		g.setColor(alphaColor);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(oldColor);
	}

	private static Color withAlpha(Color original, float alpha) {
		// The float constructor takes channels in 0..1, hence the division by 255; the original
		// colour's alpha is dropped.
		return new Color(original.getRed() / 255f, original.getGreen() / 255f, original.getBlue() / 255f, alpha);
	}

}
