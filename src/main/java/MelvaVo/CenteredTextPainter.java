/*
 * Draws one line of text centered in a width by height area, using an italic version of the font
 * passed to the constructor. Antialiasing is switched on for the given Graphics before drawing.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class CenteredTextPainter
{
	private Font boldFont;

	public CenteredTextPainter(Font font)
	{
		this.boldFont = font.deriveFont(Font.ITALIC);
	}

	public void drawCenteredText(String text, Graphics g, int width, int height, Color textColor)
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(textColor);
		g.setFont(boldFont);
		FontMetrics fontMetrics = g2d.getFontMetrics(boldFont);
		Rectangle2D r2d = fontMetrics.getStringBounds(text, g2d);
		int fontHeight = (int) r2d.getHeight();
		int fontWidth = (int) r2d.getWidth();
		int textX = (width - fontWidth) / 2;
		// drawString takes the baseline, so the ascent is added to the top edge of the centered
		// box; e.g. width 200, text width 80 gives x 60, and height 40, text height 16 gives y 12
		// plus ascent.
		int textY = (height - fontHeight) / 2 + fontMetrics.getAscent();

		g.drawString(text, textX, textY);
	}
}
