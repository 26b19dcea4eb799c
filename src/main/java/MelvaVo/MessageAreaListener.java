/*
 * Turns every text insertion or removal in the message area into a fireMessageChanged call
 * carrying the whole text, trimmed.
 */
package MelvaVo;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class MessageAreaListener implements DocumentListener {
	final JTextArea messageArea;
	final ComposeListenerList listeners;

	MessageAreaListener(JTextArea messageArea, ComposeListenerList listeners) {
		this.messageArea = messageArea;
		this.listeners = listeners;
	}

	/**
	 * Attribute changes leave the text as it is, so nothing is reported.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		notifyMessageChanged();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		notifyMessageChanged();
	}

	private void notifyMessageChanged() {
		String message = messageArea.getText();
		// Trims only when there is text; a null is passed on as is.
		if (message != null) {
			message = message.trim();
		}
		listeners.fireMessageChanged(message);
	}
}
