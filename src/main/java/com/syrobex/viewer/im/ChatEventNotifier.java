/*
 * Tracks which users have chat messages waiting and alerts the user when a message arrives.
 * notifyMessage uses window focus and the notification preferences to choose whether to animate,
 * raise, flash or beep. Every path that records a message adds the sender to a participants set,
 * and the leave, exit and disconnect events remove them. Listeners get the size of that set only
 * when it changes, so they see a count of distinct users rather than of messages.
 */
package com.syrobex.viewer.im;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.viewer.im.chat.ConversationWindow;

import java.awt.Toolkit;
import java.util.List;
import java.util.Set;

public class ChatEventNotifier {
	private final ConversationWindow chatSession;
	private final List<IntValueListener> listeners = Lists.newArrayList();
	private final Set<String> participants = Sets.newHashSet();
	private final NotificationPreferences preferences;

	public ChatEventNotifier(ConversationWindow chatSession, NotificationPreferences preferences) {
		this.chatSession = chatSession;
		this.preferences = preferences;
	}

	/**
	 * With the window active, a message animates its conversation only when another conversation
	 * is selected. With the window inactive, the message is always recorded and each enabled
	 * preference adds its own alert.
	 */
	public void notifyMessage(String userName) {
		if (chatSession.isWindowActive()) {
			if (!chatSession.isConversationSelected(userName)) {
				recordMessage(userName);
			}
		} else {
			recordMessage(userName);
			addParticipant(userName);

			if (preferences.isPopupNotificationEnabled()) {
				showAlert(userName);
			}
			if (preferences.isFlashingNotificationEnabled()) {
				markRead(userName);
			}
			if (preferences.isSoundNotificationEnabled()) {
				beep(userName);
			}
		}
	}

	public void onUserDisconnected(String userName) {
		removeMessage(userName);
	}

	public void onUserLeft(String userName) {
		removeParticipant(userName);
	}

	public void onUserExit(String userName) {
		removeParticipant(userName);
	}

	public void addListener(IntValueListener intValueListener) {
		listeners.add(intValueListener);
	}

	public void removeListener(IntValueListener intValueListener) {
		listeners.remove(intValueListener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	private void showAlert(String userName) {
		chatSession.bringToFront();
	}

	private void markRead(String userName) {
		chatSession.notifyConversation(userName);
	}

	private void beep(String userName) {
		Toolkit.getDefaultToolkit().beep();
	}

	private void recordMessage(String userName) {
		chatSession.animateConversation(userName);
		addParticipant(userName);
	}

	private void removeMessage(String userName) {
		chatSession.showConversation(userName);
		removeParticipant(userName);
	}

	/**
	 * Set.add returns false for a user who is already present, so repeated messages from one user
	 * fire no listener update.
	 */
	private void addParticipant(String userName) {
		if (participants.add(userName)) {
			notifyListeners();
		}
	}

	private void removeParticipant(String userName) {
		if (participants.remove(userName)) {
			notifyListeners();
		}
	}

	private void notifyListeners() {
		int numMessages = participants.size();
		// Iterates over a copy so that a listener may add or remove listeners inside valueChanged
		// without a ConcurrentModificationException.
		for (IntValueListener listener : Lists.newArrayList(listeners)) {
			listener.valueChanged(numMessages);
		}
	}
}
