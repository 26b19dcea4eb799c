/*
 * Draws the placeholder icon for an unsupported step: a diagonal cross over the whole area with a
 * localized label on top. The label is first drawn twice in the label background colour, each copy
 * shifted by one pixel, to form a shadow. It is then drawn in the normal label colour at the
 * original position, so it stays readable over the cross lines.
 */
package com.syrobex.viewer.layout.protocol.ui.util;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;

public class UnsupportedStepIconRenderer implements IconRenderer {
	private static final String UNSUPPORTED_STEP_TEXT = LayoutProtocolLocalization.getString("UnsupportedStepIconRenderer.UnsupportedStep.Text"); //$NON-NLS-1$

	private final IconRenderer mStringRenderer = new StringIconRenderer(UNSUPPORTED_STEP_TEXT);
	private final StringIconRenderer mShadowRenderer = new StringIconRenderer(
		UNSUPPORTED_STEP_TEXT, UIManager.getColor("Label.background"), new Color(0, 0, 0, 255), null);

	@Override
	public void render(Graphics2D graphics, int width, int height, ScaleFactor scaleFactor) {
		drawX(graphics, width, height, scaleFactor);

		Graphics2D g = (Graphics2D) graphics.create();
		// The shadow copies land at offsets (1,1) and then (1,0), because the second translate
		// adds to the first.
		g.translate(1, 1);
		mShadowRenderer.render(g, width, height, scaleFactor);
		g.translate(0, -1);
		mShadowRenderer.render(g, width, height, scaleFactor);
		g.dispose();

		// Drawn last and on the unshifted graphics, so the main text sits above both shadow
		// copies.
		mStringRenderer.render(graphics, width, height, scaleFactor);
	}

	private void drawX(Graphics2D graphics, int width, int height, ScaleFactor scaleFactor) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(UIManager.getColor("Label.foreground"));
		// The line width starts at 2 and follows the scale factor.
		g.setStroke(new BasicStroke(scaleFactor.scale(2.0f)));
		// The lines run corner to corner, so they cross at the centre, where the text is drawn.
		g.drawLine(0, 0, width, height);
		g.drawLine(width, 0, 0, height);
		g.dispose();
	}
}
