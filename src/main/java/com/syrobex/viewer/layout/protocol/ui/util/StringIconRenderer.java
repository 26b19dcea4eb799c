/*
 * Renders one string centred in the given area with set foreground and background colours, scaling
 * the font size by the scale factor. The shorter constructors cascade down to the four-argument
 * one. By default the text is drawn in the look-and-feel label colour on opaque black, or on a
 * fresh JPanel's background colour when black is not requested.
 */
package com.syrobex.viewer.layout.protocol.ui.util;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class StringIconRenderer implements IconRenderer {

	private final String mText;
	private final Color mForegroundColor;
	private final Color mBackgroundColor;
	/**
	 * Not final: when it is null, the first render fills it from the graphics' font, and that font
	 * is kept for later renders.
	 */
	private Font mFont;

	public StringIconRenderer(String text) {
		this(text, true);
	}

	public StringIconRenderer(String text, boolean blackBackground) {
		this(text, null, blackBackground);
	}

	public StringIconRenderer(String text, Font font, boolean blackBackground) {
		this(
			text,
			UIManager.getColor("Label.foreground"),
			(blackBackground ? new Color(0, 0, 0, 255) : (new JPanel()).getBackground()),
			font
		);
	}

	public StringIconRenderer(String text, Color foregroundColor, Color backgroundColor, Font font) {
		mText = text;
		mForegroundColor = foregroundColor;
		mBackgroundColor = backgroundColor;
		mFont = font;
	}

	@Override
	public void render(Graphics2D graphics, int width, int height, ScaleFactor scaleFactor) {
		Graphics2D g = (Graphics2D) graphics.create();
		if (mFont == null) {
			mFont = g.getFont();
		}
		// The stored font keeps its unscaled size and each render derives a scaled copy, so
		// repeated renders don't compound the scaling.
		Font font = mFont.deriveFont(scaleFactor.scaleFontSize(mFont.getSize()));

		// Only sets the colour used by background-clearing calls on this copy; it paints nothing
		// by itself.
		g.setBackground(mBackgroundColor);
		GuiUtilities.drawCenteredText(mText, font, mForegroundColor, width, height, g);
		g.dispose();
	}
}
