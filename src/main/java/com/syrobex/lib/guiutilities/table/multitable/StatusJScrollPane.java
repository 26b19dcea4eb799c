/*
 * Switches the viewport of a scroll pane between the given view and a single label, according to
 * the StatusMessage passed in.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * A scroll pane that shows a status message in place of its view while one is set.
 */
class StatusJScrollPane extends JScrollPane {

	private final Component mView;
	/**
	 * The label is reused for every message; only its text changes.
	 */
	private final JLabel mStatusLabel = new JLabel("", SwingConstants.CENTER);

	StatusJScrollPane(Component view) {
		super(view);
		mView = view;
		// Puts the message at the top of the viewport, centered horizontally.
		mStatusLabel.setVerticalAlignment(SwingConstants.TOP);
	}

	/**
	 * NO_MESSAGE brings the view back. The link flags are passed on for messages that offer links;
	 * these messages offer none.
	 */
	void setStatusMessage(StatusMessage statusMessage, int linkFlags) {
		if (statusMessage == StatusMessage.NO_MESSAGE) {
			setViewportView(mView);
		} else {
			mStatusLabel.setText(statusMessage.getText());
			setViewportView(mStatusLabel);
		}
		// Replacing the viewport view changes the layout, so revalidate and repaint make the new
		// content show at once.
		revalidate();
		repaint();
	}
}
