/*
 * Applies compose-view events to the dialog's state. A removed chip leaves the selection and
 * unticks its table row, and text edits store the trimmed message; each event ends by updating
 * Send.
 */
package MelvaVo;

import StringUtilities.StringTrim;

class ComposeHandler implements ComposeListener {
	final BroadcastDialog dialog;

	ComposeHandler(BroadcastDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onRecipientRemoved(Recipient recipient) {
		dialog.selectedRecipients.remove(recipient);
		dialog.recipientSelector.deselect(recipient);
		dialog.updateSendState();
	}

	@Override
	public void onMessageChanged(String message) {
		dialog.message = StringTrim.trim(message);
		dialog.updateSendState();
	}
}
