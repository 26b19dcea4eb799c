/*
 * Paints a red dashed outline around the overlay to mark the region being picked.
 */
package com.syrobex.viewer.screencapture.recorder;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

final class DashedFrameBorder extends AbstractBorder {
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// Drawing on a copy keeps the stroke and antialias hint out of the caller's Graphics;
		// dispose releases the copy.
		Graphics2D g2 = (Graphics2D) g.create();

		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		float[] dash = { 7.5f };

		g2.setColor(ScreenRegionPicker.BORDER_COLOR);
		g2.setStroke(new BasicStroke(3, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, dash, 0));
		// The 3-pixel stroke is centred on the path, so insetting by 2 and shrinking by 5 keeps
		// its outer edge inside the component; with width 100 the right side sits at 97 and its
		// edge at 98.5.
		g2.drawRect(x + 2, y + 2, width - 5, height - 5);
		g2.dispose();
	}
}
