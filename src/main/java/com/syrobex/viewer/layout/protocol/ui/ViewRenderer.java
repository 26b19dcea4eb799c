package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Graphics2D;

/**
 * Renders a view of a dataset type.
 */
public interface ViewRenderer {
	/**
	 * Renders {@code view} into the graphics object provided, using the given size and scale factor.
	 */
	void render(Graphics2D graphics, int width, int height, ViewDescription view, ScaleFactor scaleFactor);

	/**
	 * Tells where overlays belong on this view; ViewRendererPanel passes it to every overlay
	 * renderer.
	 */
	OverlayLocation getOverlayLocation(ViewDescription view);
}
