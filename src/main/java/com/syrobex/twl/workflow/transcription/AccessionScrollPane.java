/*
 * A borderless, transparent scroll pane whose height is pinned while its width follows the view.
 */
package com.syrobex.twl.workflow.transcription;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Shows the accession numbers of an item in a pane of fixed height: a long list scrolls
 * vertically instead of growing the header.
 */
final class AccessionScrollPane extends JScrollPane {

	/**
	 * About two lines of text.
	 */
	private static final int HEIGHT = 36;

	AccessionScrollPane(Component view) {
		// The horizontal bar is never shown, so content wider than the pane is not scrolled
		// sideways.
		super(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setBorder(null);
		// The pane and its viewport are both non-opaque, so the background behind them shows
		// through.
		setOpaque(false);
		getViewport().setOpaque(false);
		// One scroll step moves by one line of text.
		getVerticalScrollBar().setUnitIncrement(getFontMetrics(getFont()).getHeight());
	}

	@Override
	public Dimension getPreferredSize() {
		// Only the height is overridden; the width still comes from the normal preferred size.
		return new Dimension(super.getPreferredSize().width, HEIGHT);
	}

	@Override
	public Dimension getMinimumSize() {
		// The same fixed height applies to the minimum, so a layout cannot shrink the pane below
		// it.
		return new Dimension(super.getMinimumSize().width, HEIGHT);
	}
}
