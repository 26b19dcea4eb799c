/*
 * Draws text lines and icons in one corner of a view of a given width and height. renderOverlays
 * works on a copy of the graphics with a font sized from the scale factor and the view height. It
 * hands each non-blank string to paintOverlay, which places it by font metrics and line index and
 * draws a one-pixel black shadow under it. renderOverlays returns the widest string drawn.
 * renderIconOverlay scales an icon, places it in the corner the same way and returns the
 * horizontal space it takes.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Icon.ScaledImageIcon;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.ImageIcon;

public final class OverlayRenderingUtilities {
	
	/**
	 * Default overlay text colour, a light gray.
	 */
	public static final Color OVERLAY_COLOR = new Color(200,200,200);

	// the overlay font size is the scaled maximum, or a fraction of the
	// available height when that is smaller
	public static final int MAX_OVERLAY_FONT_SIZE = 12;
    /**
     * Fraction of the view height used as the font size cap; a 40 pixel tall view caps the font at
     * 8.
     */
    public static final float FONT_HEIGHT_PERCENTAGE = 0.2F;
	/**
	 * Gap in pixels from the view edges; it is used unscaled.
	 */
	public static final int MARGIN = 4;
	
	private OverlayRenderingUtilities() {}
	
	public static int renderOverlays(List<String> infos, OverlayLocation overlayLocation, int width, int height, int leftMargin,
        Color overlayColor, Graphics g, ScaleFactor scaleFactor) {

		int lineCount = 0;
		int longestStringWidth = 0;
		// Font, colour and hint changes go to this copy, so the caller's graphics keeps its state;
		// the copy is disposed once all lines are drawn.
		Graphics2D g2 = (Graphics2D) g.create();
		// The smaller size wins; if scaling leaves 12 unchanged, a view 100 pixels high gets 12,
		// while one 40 pixels high gets 8.
		float newSize = Math.min(scaleFactor.scale(MAX_OVERLAY_FONT_SIZE), height * FONT_HEIGHT_PERCENTAGE);
		g2.setFont(g2.getFont().deriveFont(newSize));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(overlayColor);
		for (String text : infos) {
			if (!StringCheck.isStringBlank(text)) {
				// The line index only advances for non-blank strings, so blank entries leave no
				// empty row.
				int textStringWidth = paintOverlay(g2, overlayColor, width, height, leftMargin, overlayLocation, text, lineCount++);
				longestStringWidth = Math.max(longestStringWidth, textStringWidth);
			}
		}
		g2.dispose();
        return longestStringWidth;
	}

	public static int renderIconOverlay(ImageIcon icon, OverlayLocation overlayLocation, int width, int height, int leftMargin,
        Component parent, Graphics2D g2, ScaleFactor scaledFactor) {

		ImageIcon scaledIcon = new ScaledImageIcon(icon, scaledFactor.scale(icon.getIconHeight()), scaledFactor.scale(icon.getIconWidth()));
		int x = 0;
		int y = 0;
	
		// The four corners cover every location, so both x and y are always set; south places the
		// icon's bottom edge MARGIN above the view bottom.
		if (overlayLocation.equals(OverlayLocation.NORTH_EAST) || overlayLocation.equals(OverlayLocation.NORTH_WEST)) {
			y = MARGIN;
		}
		else if (overlayLocation.equals(OverlayLocation.SOUTH_EAST) || overlayLocation.equals(OverlayLocation.SOUTH_WEST)) {
			y = height - MARGIN - scaledIcon.getIconHeight();	
		}
		
		if (overlayLocation.equals(OverlayLocation.NORTH_WEST) || overlayLocation.equals(OverlayLocation.SOUTH_WEST)) {
			x = MARGIN + leftMargin;
		}
		else if (overlayLocation.equals(OverlayLocation.NORTH_EAST) || overlayLocation.equals(OverlayLocation.SOUTH_EAST)) {
			x = width - MARGIN - scaledIcon.getIconWidth() - leftMargin;
		}
	
		scaledIcon.paintIcon(parent, g2, x, y);
		// Only the horizontal extent is returned, the margin plus the scaled icon width.
		return MARGIN + scaledIcon.getIconWidth();
	}

	private static int paintOverlay(Graphics2D g2, Color overlayColor, int width, int height, int leftMargin,
		OverlayLocation overlayLocation, String text, int lineCount) {
		
		FontMetrics metrics = g2.getFontMetrics();
		int maxAscent = metrics.getMaxAscent();
		int maxDescent = metrics.getMaxDescent();
		int leading = metrics.getLeading();
		int x = 0;
		int y = 0;

		if (overlayLocation.equals(OverlayLocation.NORTH_EAST) || overlayLocation.equals(OverlayLocation.NORTH_WEST)) {
			y = MARGIN + maxAscent + lineCount*(maxDescent + leading + maxAscent);
		}
		else if (overlayLocation.equals(OverlayLocation.SOUTH_EAST) || overlayLocation.equals(OverlayLocation.SOUTH_WEST)) {
			y = height - maxDescent - lineCount*(maxDescent + leading + maxAscent);
		}

		if (overlayLocation.equals(OverlayLocation.NORTH_WEST) || overlayLocation.equals(OverlayLocation.SOUTH_WEST)) {
			x = MARGIN + leftMargin;
		}
		else if (overlayLocation.equals(OverlayLocation.NORTH_EAST) || overlayLocation.equals(OverlayLocation.SOUTH_EAST)) {
			// Text wider than the space is clamped to start at the left edge instead of a negative
			// x.
			x = Math.max(0, width - metrics.stringWidth(text) - MARGIN - leftMargin);
		}

		// The shadow is drawn first, one pixel down and right, then the text in the overlay colour
		// on top; that colour stays set for the next line.
		g2.setColor(Color.black);
		g2.drawString(text, x+1, y+1);
		g2.setColor(overlayColor);
		g2.drawString(text, x, y);
		// The width is measured on this graphics and truncated to whole pixels.
		return (int) metrics.getStringBounds(text, g2).getWidth();
	}

	/**
	 * The corner of a view that an overlay is drawn in.
	 */
	public enum OverlayLocation {
		NORTH_WEST,
		NORTH_EAST,
		SOUTH_WEST,
		SOUTH_EAST
	}
}
