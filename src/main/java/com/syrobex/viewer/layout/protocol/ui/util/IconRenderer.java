/*
 * Draws an icon into a width and height at a given scale factor, and offers a shared renderer that
 * draws nothing.
 */
package com.syrobex.viewer.layout.protocol.ui.util;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Graphics2D;

public interface IconRenderer {
	IconRenderer NULL_ICON_RENDERER = new IconRenderer() {
		@Override
		public void render(Graphics2D graphics, int width, int height, ScaleFactor scaleFactor) { }
	};

	/**
	 * IconRendererPanel passes the area inside its insets, with the graphics origin moved to the
	 * inner top-left corner.
	 */
	void render(Graphics2D graphics, int width, int height, ScaleFactor scaleFactor);
}
