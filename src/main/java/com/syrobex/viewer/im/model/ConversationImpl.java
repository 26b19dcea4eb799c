/*
 * Queues outgoing text, chat states and messages for one remote user as PendingAction objects and
 * sends them through that user's chat sessions, which it gets from the owning UserChatChannels.
 * Each send method appends an action and then calls dispatchPending. On the event dispatcher
 * thread, dispatchPending picks the active channels, or the fallback channel when none is active,
 * and applies every queued action to each chosen channel. When neither exists, the queue is kept
 * for a later dispatch. The package-private dispatch methods pass incoming messages, chat states
 * and errors on to the registered listeners.
 */
package com.syrobex.viewer.im.model;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.ChatSession;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

class ConversationImpl implements Conversation {
	final private UserChatChannels owner;
	final private String remoteJid;
	/**
	 * Actions waiting for a channel, in submission order; emptied only when a dispatch finds a
	 * channel or when clear is called.
	 */
	final private List<PendingAction> pendingActions = Lists.newLinkedList();
	final private List<ChatListener> listeners = Lists.newArrayList();

	public ConversationImpl(String remoteJid, UserChatChannels owner) {
		this.remoteJid = remoteJid;
		this.owner = owner;
	}

	@Override
	public void addListener(ChatListener l) {
		listeners.add(l);
	}

	@Override
	public void removeListener(ChatListener l) {
		listeners.remove(l);
	}

	@Override
	public void sendText(String text) {
		pendingActions.add(createSendTextAction(text));
		dispatchPending();
	}

	@Override
	public void sendChatState(ChatState state) {
		pendingActions.add(createChatStateAction(state));
		dispatchPending();
	}

	@Override
	public void sendMessage(MessageSource msg) {
		pendingActions.add(createMessageAction(msg));
		dispatchPending();
	}

	void clear() {
		pendingActions.clear();
		listeners.clear();
	}

	void dispatchMessage(Message message) {
		// Iterates over a copy, so a listener may add or remove listeners during its callback
		// without breaking the loop.
		for (ChatListener l : Lists.newArrayList(listeners)) {
			l.onMessage(message);
		}
	}

	void dispatchChatState(ChatState state) {
		for (ChatListener l : Lists.newArrayList(listeners)) {
			l.onChatState(state);
		}
	}

	void dispatchError(int errorType, String info) {
		for (ChatListener l : Lists.newArrayList(listeners)) {
			l.onError(errorType, info);
		}
	}

	void dispatchMessageError(Message message) {
		for (ChatListener l : Lists.newArrayList(listeners)) {
			l.onMessageError(message);
		}
	}

	/**
	 * Dispatch all pending actions to the available channels.
	 */
	void dispatchPending() {
		EventQueueUtilities.ensureEventDispatcherThread();
		// pull active channels.
		ChatSession fallbackChannel = owner.getFallbackChannel();
		List<ChatSession> activeChannels = owner.getActiveChannels();
		List<ChatSession> channels = Lists.newLinkedList();

		// Use the fallback channel only when no channel is active.
		if (activeChannels.isEmpty() && fallbackChannel != null) {
			channels.add(fallbackChannel);
		} else {
			channels.addAll(activeChannels);
		}

		// With no active channel and no fallback channel, nothing is sent and every queued action
		// stays for the next dispatch.
		if (channels.isEmpty()) {
			DebugManager.getDefault().printWarning("Delaying dispatching for " + remoteJid);
			// nowhere to send pending data -- yet.
			return;
		}
		// The queue is copied and cleared before sending, so each action goes once to each
		// channel; two active channels and three queued actions give six sends, channel by
		// channel.
		List<PendingAction> actions = Lists.newLinkedList(pendingActions);
		pendingActions.clear();
		for (ChatSession channel : channels) {
			for (PendingAction a : actions) {
				a.apply(channel);
			}
		}
	}

	private PendingAction createMessageAction(final MessageSource msg) {
		return new PendingAction() {
			@Override
			public void apply(ChatSession xmppChatSession) {
				// The message is fetched from the source each time the action runs, which is once
				// per channel.
				Message m = msg.getMessage();
				logOutgoing(xmppChatSession, m.getBody());
				xmppChatSession.sendMessage(m);
			}
		};
	}

	private PendingAction createChatStateAction(final ChatState state) {
		return new PendingAction() {
			@Override
			public void apply(ChatSession xmppChatSession) {
				xmppChatSession.sendChatState(state);
			}
		};
	}

	private PendingAction createSendTextAction(final String text) {
		return new PendingAction() {
			@Override
			public void apply(ChatSession xmppChatSession) {
				logOutgoing(xmppChatSession, text);
				xmppChatSession.sendText(text);
			}
		};
	}

	static void logOutgoing(ChatSession xmppChatSession, String text) {
		DebugManager.getDefault().printDebug("Sending message " + text + " to " + xmppChatSession.getModel().getJid()
				+ " using thread: " + xmppChatSession.getThreadId());
	}
}
