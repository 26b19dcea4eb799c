/*
 * Sends compose events to the registered listeners in registration order; a listener added twice
 * is called twice.
 */
package MelvaVo;

import com.google.common.collect.Lists;

import java.util.List;

final class ComposeListenerList {
	private final List<ComposeListener> listeners = Lists.newArrayList();

	public void addListener(ComposeListener listener) {
		listeners.add(listener);
	}

	public void fireRecipientRemoved(RecipientChip recipientChip) {
		for (ComposeListener listener : listeners) {
			// Listeners get the chip's recipient, not the chip.
			listener.onRecipientRemoved(recipientChip.getRecipient());
		}
	}

	public void fireMessageChanged(String text) {
		for (ComposeListener listener : listeners) {
			listener.onMessageChanged(text);
		}
	}
}
