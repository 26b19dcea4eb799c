/*
 * Relays a recipient's checkbox change to every registered listener, choosing onSelected or
 * onDeselected from the recipient's current flag.
 */
package MelvaVo;

import com.google.common.collect.Lists;

import java.util.List;

final class RecipientSelectionDispatcher {
	private final List<RecipientSelectionListener> listeners = Lists.newArrayList();

	public void addListener(RecipientSelectionListener listener) {
		listeners.add(listener);
	}

	void dispatch(Recipient recipient) {
		// Reads the flag at call time, so the recipient must already carry its new state.
		if (recipient.isSelected()) {
			fireSelected(recipient);
		}
		else {
			fireDeselected(recipient);
		}
	}

	private void fireSelected(Recipient recipient) {
		for (RecipientSelectionListener listener : listeners) {
			listener.onSelected(recipient);
		}
	}

	private void fireDeselected(Recipient recipient) {
		for (RecipientSelectionListener listener : listeners) {
			listener.onDeselected(recipient);
		}
	}
}
