/*
 * A one-cell grid panel meant as a scroll pane view: it always stretches to the viewport height
 * but keeps its own preferred width, so only horizontal scrolling can arise.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

class ScrollablePanel extends JPanel implements Scrollable {

	public ScrollablePanel() {
		setLayout(new GridLayout(1, 1));
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Block scrolling moves by the full visible width and unit scrolling by the full visible
	 * height, whatever the orientation or direction.
	 */
	@Override
	public int
		getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		return visibleRect.width;
	}

	@Override
	public int
		getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		return visibleRect.height;
	}
}
