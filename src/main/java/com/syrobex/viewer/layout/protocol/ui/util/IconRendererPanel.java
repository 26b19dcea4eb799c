/*
 * A Swing panel that hands its painting to a replaceable IconRenderer. With a null renderer, only
 * the normal panel background is painted. On each paint, the renderer gets a copy of the graphics
 * shifted past the insets, the inner width and height, and the scale factor fixed at construction.
 */
package com.syrobex.viewer.layout.protocol.ui.util;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;

public class IconRendererPanel extends JPanel {

	private final ScaleFactor mScaleFactor;
	private IconRenderer mIconRenderer;

	public IconRendererPanel(IconRenderer iconRenderer) {
		// Uses a scale factor of ONE.
		this(iconRenderer, ScaleFactor.ONE);
	}

	public IconRendererPanel(IconRenderer iconRenderer, ScaleFactor scaleFactor) {
		setIconRenderer(iconRenderer);
		mScaleFactor = scaleFactor;
	}

	/**
	 * Does not call repaint, so a new renderer shows on the next paint.
	 */
	public void setIconRenderer(IconRenderer iconRenderer) {
		mIconRenderer = iconRenderer;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		if (mIconRenderer != null) {
			@SuppressWarnings("cast")
			Graphics2D g = (Graphics2D) graphics.create();
			Insets i = getInsets();
			// For example, a 100x40 panel with 2-pixel insets on every side gives the renderer
			// 96x36.
			int width = getWidth() - i.left - i.right;
			int height = getHeight() - i.top - i.bottom;
			g.translate(i.left, i.top);
			mIconRenderer.render(g, width, height, mScaleFactor);
			g.dispose();
		}
	}
}
