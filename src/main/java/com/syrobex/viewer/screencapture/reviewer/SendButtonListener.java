/*
 * After a yes in the confirmation dialog, sends the current notes text to the actor as a
 * SubmitNotesEvent; any other answer, including closing the dialog, returns without sending.
 */
package com.syrobex.viewer.screencapture.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SendButtonListener implements ActionListener {
	final ReviewerWindow view;

	SendButtonListener(ReviewerWindow view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (JOptionPane.showConfirmDialog(
			view.frame,
			"This recording session, along with log files, will be sent to the server. Would you like to continue ?",
			"Send to server",
			JOptionPane.YES_NO_OPTION)
				!= JOptionPane.YES_OPTION) {
			return;
		}

		view.actor.tell(new SubmitNotesEvent(view.notesArea.getText()));
	}
}
