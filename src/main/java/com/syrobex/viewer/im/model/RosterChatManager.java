package com.syrobex.viewer.im.model;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterModelListener;
import com.syrobex.viewer.im.roster.RosterModelListenerAdapter;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionListenerAdapter;
import com.syrobex.viewer.im.xmpp.ChatSession;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * The concrete implementation of {@link ChatManager}. This communicates with a {@link ChatConnection} which is
 * responsible for creating the chat channels. The current design directly marries the {@link ChatConnection} with the
 * {@link ChatManager} to expose any properties.
 * 
 */
public class RosterChatManager implements ChatManager {
	/**
	 * For callers that only need the channels opened, with nothing to do afterwards.
	 */
	private static final ChannelCallback NO_OP_CALLBACK = (u, cm) -> {};
	private final ChatConnection connection;

	private final ChannelIndex channelStore;
	/**
	 * Default listener list which is empty, but non-null.
	 */
	private final List<ChatListener> listeners = Lists.newLinkedList();

	/**
	 * Constructs a {@link RosterChatManager} with the {@link ChatConnection} and {@link RosterModel} to wrap the
	 * connection chat resources.
	 * 
	 * @param connection
	 *            , the connection used for the xmpp chat.
	 */
	public RosterChatManager(ChatConnection connection, RosterModel rosterModel) {
		this.connection = connection;

		// The store's listener fires conversation-started for incoming messages with a non-blank
		// body.
		channelStore = new ChatChannelRegistry(createChatListener());
		this.connection.addListener(createConnectionListener());

		rosterModel.addListener(createRosterListener());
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
	public void connect() {
		// connect only closes existing channels. New ones arrive later through the connection
		// listener.
		channelStore. closeAll();
	}

	@Override
	public void disconnect() {
		// Channels are disabled, not closed. Clearing listeners also drops any one-shot listener
		// left by openConversation, so that chain never resumes.
		channelStore.disableAll();
		listeners.clear();
	}

	private void notifyConversationReady(final Jid jid, final Conversation conversation) {
		fireConversationAvailable(jid, conversation);
	}

	private RosterModelListener createRosterListener() {
		return new RosterModelListenerAdapter() {
			@Override
			public void onJidPresenceChanged(Jid jid, ContactInfo contactInfo) {
				handlePresenceChanged(jid, contactInfo);
			}

			@Override
			public void onEntryChanged(ContactInfo contactInfo) {
				handleEntryChanged(contactInfo);
			}

		};
	}

	private void handlePresenceChanged(Jid jid, ContactInfo contactInfo) {

		// Channels change only for users already in the store. The contact-changed event fires
		// regardless.
		if (channelStore.hasUser(jid.getBareAddress())) {
			RosterPresence rosterPresence = contactInfo.getRosterPresence(jid);
			if (RosterUtilities.isAvailable(rosterPresence)) {
				markOnline(jid, contactInfo);
			} else if (RosterUtilities.isOffline(rosterPresence)) {
				handleChannelClosed(jid);
			}
		}
		fireContactChanged(contactInfo);

	}

	private void markOnline(Jid jid, ContactInfo contactInfo) {
		channelStore.setChannelEnabled(jid, true);
		// Opens a channel for any chattable jid of the contact that still lacks one.
		openConversation(contactInfo, NO_OP_CALLBACK);
	}

	private void handleChannelClosed(Jid jid) {
		final Jid bareJid = new Jid(jid.getBareAddress());
		// A bare jid going offline is ignored. Only jids that differ from their bare form are
		// disabled.
		if (bareJid.equals(jid)) {
			return;
		}
		channelStore.setChannelEnabled(jid, false);
		// When the user's channel count is 0 and no bare-jid channel exists, a bare-jid chat is
		// requested as a fallback route.
		if ((channelStore.getChannelCount(jid.getBareAddress()) == 0) && !channelStore.hasChannel(bareJid)) {
			DebugManager.getDefault().printDebug("No more online channels. Requesting fallback channel with " + bareJid);
			connection.createChat(bareJid);
		}
	}

	private void handleEntryChanged(ContactInfo contactInfo) {
		fireContactChanged(contactInfo);
	}

	private com.syrobex.viewer.im.xmpp.ChatListener createChatListener() {
		return new com.syrobex.viewer.im.xmpp.ChatListenerAdapter() {
			@Override
			public void onMessage(Message message) {
				// Null or whitespace-only bodies never start a conversation.
				if (message.getBody() == null || message.getBody().trim().isEmpty()) {
					return;
				}

				fireConversationStarted(new Jid(message.getFrom()));
			}

		};
	}

	/**
	 * Registers a newly created chat session and announces its conversation.
	 * 
	 * @param xmppChat
	 */
	private void handleChatCreated(final ChatSession xmppChat) {
		final Jid jid = xmppChat.getModel().getJid();
		// The channel is registered and enabled before listeners hear about it. A listener may
		// call openConversation, which checks hasChannel.
		channelStore.addChannel(jid, xmppChat);

		channelStore.setChannelEnabled(jid, true);
		notifyConversationReady(jid,channelStore.getSessionView(jid.getBareAddress()));

	}

	private List<ChatListener> getListenersSnapshot() {
		// A snapshot lets listeners remove themselves during a callback, as the one-shot listener
		// in openConversation does.
		return ImmutableList.copyOf(listeners);
	}

	/** Methods that fire events. These take place in the EDT */
	private void fireConversationAvailable(final Jid jid, final Conversation conversation) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (final ChatListener l : getListenersSnapshot()) {
			l.onConversationAvailable(jid.getBareAddress(),conversation);
		}
	}

	private void fireConversationEnded(final String jidString) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (final ChatListener l : getListenersSnapshot()) {
			l.onConversationEnded(jidString);
		}
	}

	private void fireConversationStarted(final Jid jid) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (final ChatListener l : getListenersSnapshot()) {
			l.onConversationStarted(jid.getBareAddress());
		}
	}

	private void fireContactChanged(final ContactInfo contactInfo) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (final ChatListener l : getListenersSnapshot()) {
			l.onContactChanged(contactInfo);
		}
	}

	/**
	 * Opens one channel per round and consumes the queue in place. Leading jids that already have
	 * a channel are dropped. An empty queue is rejected.
	 */
	final void openConversation(final LinkedList<Jid> queue, final String address, final ChannelCallback callback) {
		if (queue.isEmpty()) {
			throw new IllegalArgumentException("List must contain at least one jid that requires a channel");
		}
		final int s = queue.size();
		Jid jid = null;
		for (int i = 0; i < s; i++) {
			jid = queue.remove();
			if (!channelStore.hasChannel(jid)) {
				break;
			}
		}
		if (jid == null) {
			return;
		}
		// Continue with the remaining jids once the conversation for this one is available.
		addListener(new ChatListenerAdapter() {
			@Override
			public void onConversationAvailable(String remoteAddress, Conversation channel) {
				// An available event for another address is ignored and this open stays pending.
				if (!address.equals(remoteAddress)) {
					return;
				}
				// Removed here so it runs for one matching event only.
				removeListener(this);
				if (queue.isEmpty()) {
					openConversation(address, callback);
				} else {
					openConversation(queue, address, callback);
				}

			}

		});
		// The listener is registered before requesting the chat, so the notification is caught
		// even if it arrives during createChat.
		connection.createChat(jid);

	}

	/**
	 * Open a conversation with the given contact and execute a callback when the conversation is available. Jids for
	 * which there is no channel yet are opened first through
	 * {@link #openConversation(LinkedList, String, ChannelCallback)}.
	 * 
	 * @param contactInfo
	 * @param callback
	 */
	private void openConversation(final ContactInfo contactInfo, final ChannelCallback callback) {

		if (contactInfo == null) {
			throw new IllegalArgumentException("Roster entry cannot be null");
		}

		// Only jids without a channel are queued. With three chattable jids, one already open, two
		// createChat rounds run before the callback.
		List<Jid> jidList = contactInfo.getChattableJids();
		LinkedList<Jid> newJidList = Lists.newLinkedList();
		for (Jid jid : jidList) {
			if (!channelStore.hasChannel(jid)) {
				newJidList.add(jid);
			}
		}
		if (newJidList.isEmpty()) {
			openConversation(contactInfo.getBareAddress(), callback);
		} else {
			openConversation(newJidList, contactInfo.getBareAddress(), callback);
		}
	}

	private void openConversation(String userAddress, ChannelCallback callback) {
		// Every chattable jid has a channel by now, so a view is expected.
		final Conversation cm = channelStore.getSessionView(userAddress);
		if (cm  == null) {
			throw new IllegalStateException("Conversation channel should exist since the channel exists for " + userAddress);
		}
		callback.execute(userAddress, cm);
	}

	/**
	 * As the chat session is created, this makes everything know about it.
	 * 
	 * @return a newly created un-registered {@link ChatConnectionListener}
	 */
	private ChatConnectionListener createConnectionListener() {
		return new ChatConnectionListenerAdapter() {
			@Override
			public void onNotification(final ChatSession xmppChat) {
				handleChatCreated(xmppChat);
			}
		};
	}

	@Override
	public void sendPresenceRequest(ContactInfo contactInfo) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// Opening the channels is the whole request. The callback only announces that the
		// conversation ended.
		openConversation(contactInfo, (u, cm) -> fireConversationEnded(u));

	}

	@Override
	public void sendMessage(ContactInfo contactInfo, MessageSource messageSource) {
		EventQueueUtilities.ensureEventDispatcherThread();
		openConversation(contactInfo, (u, cm) -> {
			// The message is handed to the conversation before the ended event fires.
			cm.sendMessage(messageSource);
			fireConversationEnded(u);
		});
	}

}
