/*
 * Mirrors table checkbox changes into the dialog: a ticked recipient joins the selection and gets
 * a chip, an unticked one loses both, and Send is checked again each time.
 */
package MelvaVo;

class DialogSelectionListener implements RecipientSelectionListener {
	final BroadcastDialog dialog;

	DialogSelectionListener(BroadcastDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onDeselected(Recipient recipient) {
		dialog.selectedRecipients.remove(recipient);
		dialog.messagePanel.removeRecipient(recipient);
		dialog.updateSendState();
	}

	@Override
	public void onSelected(Recipient recipient) {
		dialog.selectedRecipients.add(recipient);
		dialog.messagePanel.addRecipient(recipient);
		dialog.updateSendState();
	}
}
