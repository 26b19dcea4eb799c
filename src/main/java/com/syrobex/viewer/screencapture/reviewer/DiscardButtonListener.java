/*
 * Routes the Discard button to the window's confirmation prompt; the actor is told to discard only
 * if the user answers yes.
 */
package com.syrobex.viewer.screencapture.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiscardButtonListener implements ActionListener {
	final ReviewerWindow view;

	DiscardButtonListener(ReviewerWindow view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.confirmDiscard();
	}
}
