/*
 * Callbacks for a chip's removal and for each edit to the message text.
 */
package MelvaVo;

interface ComposeListener {
	void onRecipientRemoved(Recipient recipient);
	void onMessageChanged(String message);
}
