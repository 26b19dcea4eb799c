/*
 * Swing component that paints a filled bar rising from the bottom, its height being the level
 * times the inner height.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A vertical bar showing the recording level, from 0.0 (empty) to 1.0 (full).
 */
class AudioLevelMeter extends JComponent {

	private double mLevel = 0;

	public void setMeter(double level) {
		// Out-of-range levels are clamped, so 1.3 shows a full bar and −0.2 an empty one; every
		// set repaints.
		mLevel = Math.min(1.0, Math.max(0.0, level));
		repaint();
	}

	public double getMeter() {
		return mLevel;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		// Example: inner height 100 and level 0.456 give a 46-pixel bar, drawn from top + 54
		// downward.
		int barHeight = (int) Math.round(height * mLevel);
		g.setColor(getForeground());
		g.fillRect(insets.left, insets.top + height - barHeight, width, barHeight);
	}
}
