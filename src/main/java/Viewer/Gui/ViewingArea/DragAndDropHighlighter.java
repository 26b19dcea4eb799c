/*
 * Paints drop feedback over a component. paintHighlight does nothing for NONE; otherwise it washes
 * the component's whole bounds in translucent white and centres a round icon whose side is 35% of
 * the shorter bound. A rejected drop shows the scaled blocked image. An accepted drop shows the
 * title in bold on a black-ringed white disc, which is drawn at a fixed 128-pixel size and then
 * scaled. The 60% source-over composite set for the icon is still on the graphics when the method
 * returns.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.Icons;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class DragAndDropHighlighter {
	/**
	 * The drop feedback of a cell: none, an accepted drop or a rejected one.
	 */
	public enum DragHighlightType {
		NONE,
		DROP_ACCEPTED,
		DROP_REJECTED;
	}

	private static final String BLOCKED_ICON_PATH = "blocked.png";
	private static final float ALPHA = 0.6f;
	private static final int ICON_SIZE = 128;
	private static final int RING_INSET = 6;
	private static final float FONT_SIZE = 64.0f;
	private static final double ICON_SCALE = 0.35;

	public static void paintHighlight(Component comp, Graphics graphics, DragHighlightType highlight, String title) {
		if (highlight == DragHighlightType.NONE) {
			return;
		}

		Rectangle bounds = comp.getBounds();

		// The wash uses a third of ALPHA, about 0.2, so the cell's content stays visible beneath
		// it.
		graphics.setColor(new Color(1f, 1f, 1f, ALPHA / 3f));
		graphics.fillRect(0, 0, bounds.width, bounds.height);

		// Example: a 400 by 300 component gives an icon side of (int)(300 * 0.35) = 105.
		ImageIcon icon = createHighlightIcon(highlight, (int)(Math.min(bounds.width, bounds.height) * ICON_SCALE), title);

		// Halving the free space centres the icon; a 400-wide component and a 105-pixel icon give
		// x = 147.
		int iconX = (bounds.width - icon.getIconWidth()) / 2;
		int iconY = (bounds.height - icon.getIconHeight()) / 2;

		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA);
		((Graphics2D)graphics).setComposite(composite);
		icon.paintIcon(comp, graphics, iconX, iconY);

	}

	private static ImageIcon createHighlightIcon(DragHighlightType highlight, int size, String title) {
		// NONE has already returned in paintHighlight, so every type other than DROP_REJECTED
		// reaching here gets the text icon.
		if (highlight == DragHighlightType.DROP_REJECTED) {
			return new ScaledImageIcon(Icons.getIcon(BLOCKED_ICON_PATH), size, size);
		}
		return createTextIcon(size, title);
	}

	private static ImageIcon createTextIcon(int size, String text) {
		BufferedImage bufferedImage = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = (Graphics2D)bufferedImage.getGraphics();
		int width = bufferedImage.getWidth();
		int height = bufferedImage.getHeight();

		// A transparent background keeps the corners outside the disc clear when the icon is
		// painted.
		gr.setBackground(new Color(0, 0, 0, 0));
		gr.clearRect(0, 0, width, height);

		Color black = new Color(0f, 0f, 0f);
		Color white = new Color(1f, 1f, 1f);

		gr.setColor(black);
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gr.fill(new Ellipse2D.Double(0, 0, width, height));
		gr.setColor(white);
		// The white disc is inset by 6 pixels on each side, which leaves a 6-pixel black ring
		// around it.
		gr.fill(new Ellipse2D.Double(RING_INSET, RING_INSET, width - 2*RING_INSET, height - 2*RING_INSET));
		gr.setFont(gr.getFont().deriveFont(Font.BOLD, FONT_SIZE));

		// The bounds are measured with the origin at 0,0, so x and y are offsets from the text
		// baseline origin; y is negative for glyphs drawn above the baseline.
		Rectangle textDimensions = getTextBounds(gr, text, 0, 0);

		gr.setColor(black);
		// Subtracting the bounds' offset and half their size places the glyphs' pixel centre at
		// the image centre; for example, bounds with x = 2 and width 60 give x = 64 - 2 - 30 = 32.
		gr.drawString(text, (width / 2) - textDimensions.x - (textDimensions.width / 2),
				(height / 2) - textDimensions.y - (textDimensions.height / 2));

		ImageIcon icon = new ScaledImageIcon(new ImageIcon(bufferedImage), size, size);
		return icon;
	}

	private static Rectangle getTextBounds(Graphics2D graphics2D, String str, float x, float y) {
		FontRenderContext context = graphics2D.getFontRenderContext();
		Font font = graphics2D.getFont();
		GlyphVector vector = font.createGlyphVector(context, str);
		// A null render context makes getPixelBounds use the glyph vector's own context.
		return vector.getPixelBounds(null, x, y);
	}
}
