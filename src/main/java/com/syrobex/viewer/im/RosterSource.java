/*
 * Connects one chat connection to the roster panels, the conversation window, the presence
 * selector and the event notifier. The constructor builds these parts, disables the UI with no
 * connection features, registers listeners and starts connecting with reconnect. Connection events
 * drive the UI state: onAccountReady applies the server features, loads the tab (enabling the UI
 * on success or failure) and publishes the current presence, while a closed or failed connection
 * shows OFFLINE and disables the UI. Session callbacks from the registry trigger disconnect,
 * hiding, status updates, or full teardown in unregisterListeners. Roster and conversation events
 * send either the current study as an order message or a phone request message.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.MessageDispatcher;
import MelvaVo.OrderContainerMessages;
import MelvaVo.PhoneRequestExtension;

import com.syrobex.viewer.im.chat.ConversationListener;
import com.syrobex.viewer.im.chat.ConversationWindow;
import com.syrobex.viewer.im.model.CallbackRegistry;
import com.syrobex.viewer.im.model.ChatCallback;
import com.syrobex.viewer.im.model.ChatListener;
import com.syrobex.viewer.im.model.ChatManager;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Conversation;
import com.syrobex.viewer.im.model.InstantMessagingOrder;
import com.syrobex.viewer.im.model.MessageSource;
import com.syrobex.viewer.im.model.RosterChatManager;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterEntryInfo;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionListenerAdapter;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionListener;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jivesoftware.smack.packet.Message;

public class RosterSource {
	/**
	 * The dialog texts are resolved once, when the class loads.
	 */
	private static final String NO_CURRENT_STUDY_TITLE = ImMessages
			.getMessage("InstantMessagingManager.NoCurrentStudy.MessageDialog.Title");
	private static final String NO_CURRENT_STUDY_MESSAGE = ImMessages
			.getMessage("InstantMessagingManager.NoCurrentStudy.MessageDialog.Message");

	final RosterPanel dialogPanel;
	final ChatConnection connection;
	final ConversationWindow chatPanel;
	final CallbackRegistry sessionModel;
	final ChatManager messageSender;
	/**
	 * The study offered to contacts. getCurrentStudyEntry checks it before any order message is
	 * built.
	 */
	private final ChatParticipant currentStudy;
	/**
	 * Starts as NONE and is replaced by applyFeatures when onAccountReady reports the server's
	 * features. The roster dispose broadcast reads the latest value.
	 */
	ChatConnectionFeatures chatConnectionFeatures;
		
	final RosterEntryInfo rosterEntryInfo;
	final PresenceSelector presenceSelector;
	final PresenceModel presenceModel;
	private final ChatConnectionListener connectionListener;
	private final RosterEventListener rosterEventListener;
	private final ImTab imTab;
	private final ChatListener chatListener;
	final ChatEventNotifier chatEventNotifier;
	private final ConversationListener conversationListener;
	private final MelvaVo.RosterPanel viewerRosterPanel;
	private final PresenceListener presenceListener;
	private final RosterSearcher rosterSearcher;
	final RosterModel rosterPanel;
	private final ChatCallback chatCallback;
	
	public RosterSource(CallbackRegistry sessionModel, RosterEntryInfo rosterEntryInfo,
			ImUserContext userContext, ChatParticipant studyEntry, MessageListener callback,
			final ImTab imTab, NotificationPreferences notificationPreferences) {
		this.sessionModel = sessionModel;
		this.rosterEntryInfo = rosterEntryInfo;
		currentStudy = studyEntry;
		chatConnectionFeatures = ChatConnectionFeatures.NONE;
		connection = new ChatConnection(userContext, rosterEntryInfo);
		this.imTab = imTab;
		rosterPanel = new RosterModel(connection.getContactManager()); 
		rosterSearcher = new RosterSearcher(connection);		
		messageSender = new RosterChatManager(connection, rosterPanel);
		chatPanel = new ConversationWindow(userContext, rosterPanel, callback);
		chatEventNotifier = new ChatEventNotifier(chatPanel, notificationPreferences);
		// The model starts AVAILABLE as the presence to publish once logged in, while the selector
		// shows OFFLINE until a presence is actually published.
		presenceModel = new PresenceModel(RosterPresence.AVAILABLE);
		presenceSelector = new PresenceSelector(userContext, RosterPresence.OFFLINE);
		dialogPanel = new RosterPanel(rosterPanel, rosterSearcher, userContext, presenceSelector.createRow(), imTab.getPanel(), notificationPreferences.getPreferenceNode());		
		viewerRosterPanel = new MelvaVo.RosterPanel(rosterPanel, rosterSearcher, userContext, presenceSelector.createRow(), notificationPreferences.getPreferenceNode());
		
		chatCallback = createChatCallback();
		connectionListener = createConnectionListener();
		conversationListener = createConversationListener();
		presenceListener = createPresenceListener();
		rosterEventListener = createRosterEventListener();
		chatListener = createChatListener();

		// The UI starts disabled and without features. Only refreshRoster's load callback or
		// reconnectionSuccessful enable it again.
		applyEnabled(false);
		applyFeatures(ChatConnectionFeatures.NONE);

		// Listeners are registered before reconnect, so events raised by the first connection
		// attempt are handled.
		registerListeners();
		MessageDispatcher.registerExtensionProviders();
		connection.reconnect();
	}

	public JPanel getPanel() {
		// Throws off the Swing event dispatch thread. getRosterModel, disconnectConnection,
		// sendPresenceUpdate and unregisterListeners carry the same check.
		EventQueueUtilities.ensureEventDispatcherThread();
		return dialogPanel;
	}
	
	RosterModel getRosterModel() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return rosterPanel;
	}

	void addListener(IntValueListener listener) {
		chatEventNotifier.addListener(listener);
	}

	public void removeListener(IntValueListener listener) {
		chatEventNotifier.removeListener(listener);
	}

	public void stopChat() {
		chatPanel.bringToFront();
	}
	
	void hideChat() {
		chatPanel.setVisible(false);
	}	

	void attachTo(JTabbedPane pane) {
		imTab.attachTo(pane);
	}

	void sendMessage(ContactInfo contact, Collection<InstantMessagingOrder> collection) {
		messageSender.sendMessage(contact, createOrderMessageSource(collection));
	}

	MelvaVo.RosterPanel getChatPresence() {
		return viewerRosterPanel;
	}

	void addObserver(Observer observer) {
		presenceModel.addObserver(observer);
	}

	void removeObserver(Observer observer) {
		presenceModel.deleteObserver(observer);
	}

	RosterPresence getPresence() {
		return presenceModel.getPresence();
	}

	/**
	 * Does nothing when not logged in, so repeated disconnect requests are harmless.
	 */
	final void disconnectIfConnected() {
		if (!connection.isLoggedIn()) {
			return;
		}
		connection.disconnect();
	}

	/**
	 * Drops any live login and then calls reconnect through disconnectConnection, so a disconnect
	 * notification from the session ends in a new connection attempt.
	 */
	final void disconnect() {
		disconnectIfConnected();
		disconnectConnection();
	}

	private void disconnectConnection() {
		EventQueueUtilities.ensureEventDispatcherThread();
		connection.reconnect();
	}

	private void registerListeners() {
		sessionModel.addCallback(chatCallback);
		connection.addListener(connectionListener);
		dialogPanel.addListener(rosterEventListener);
		messageSender.addListener(chatListener);
		chatPanel.addListener(conversationListener);
		viewerRosterPanel.addListener(rosterEventListener);
		presenceSelector.addListener(presenceListener);
		// Keep the presence selector in sync with the presence model
		addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object arg) {
				if (observable != presenceModel) {
					return;
				}
				presenceSelector.setPresence(presenceModel.getPresence());
			}
		});
	}

	/**
	 * Listeners are removed before the sender, the window and the connection are disposed, so
	 * events raised during disposal are not handled by this object. onDestroy calls this method,
	 * and the object is not re-registered afterwards.
	 */
	final void unregisterListeners() {
		EventQueueUtilities.ensureEventDispatcherThread();
		dialogPanel.removeListener(rosterEventListener);
		connection.removeListener(connectionListener);
		messageSender.removeListener(chatListener);
		chatPanel.removeListener(conversationListener);
		presenceSelector.removeListener(presenceListener);
		viewerRosterPanel.removeListener(rosterEventListener);
		sessionModel.removeCallback(chatCallback);
		messageSender.disconnect();
		chatPanel.dispose();
		dialogPanel.activate();
		connection.dispose();
		chatEventNotifier.clearListeners();
		presenceSelector.clearAll();
		viewerRosterPanel.refresh();
	}

	private void applyEnabled(boolean enabled) {
		dialogPanel.setInteractive(enabled);
		imTab.setActive(enabled);
		presenceSelector.setRowsEnabled(enabled);
		viewerRosterPanel.setRosterEnabled(enabled);
		chatPanel.setAllConversationsVisible(!enabled);
	}

	/**
	 * The features are stored first, so later broadcasts use the same set that the searcher and
	 * both panels received.
	 */
	private void applyFeatures(ChatConnectionFeatures features) {
		chatConnectionFeatures = features;
		rosterSearcher.applyFeatures(features);
		dialogPanel.applyFeatures(features);
		viewerRosterPanel.setConnectionFeatures(features);
	}

	/**
	 * With a null contact the user is asked to pick one. If none is picked the method stops. A
	 * contact that is not online is added to the roster before the presence request is sent.
	 */
	private void sendPresenceUpdate(ContactInfo contact) {
		EventQueueUtilities.ensureEventDispatcherThread();
		ContactInfo target = contact;
		if (target == null) {
			target = ImUiHelper.openChatWindow(dialogPanel, rosterSearcher, rosterPanel);
		}
		if (target == null) {
			return;
		}
		if (!rosterPanel.isOnline(target.getBareAddress())) {
			connection.addContact(target.getBareAddress());
		}
		messageSender.sendPresenceRequest(target);
	}

	private ChatCallback createChatCallback() {
		return new ChatCallback() {
			@Override
			public void onDisconnected() {
				disconnect();
			}

			@Override
			public void onDestroy() {
				unregisterListeners();
			}

			@Override
			public void onConnected() {
				disconnectIfConnected();
				hideChat();
			}
			
			// When logged in, the status is sent to the server and stored in the model. Otherwise
			// only the model keeps it, and onAccountReady or reconnectionSuccessful publish the
			// model's status message later.
			@Override
			public void onStatus(String status) {
				if (connection.isLoggedIn()) {
					updatePresence(presenceModel.getPresence(), status);
				} else {
					presenceModel.updatePresence(presenceModel.getPresence(), status);
				}
			}
		};
	}

	private ChatListener createChatListener() {
		return new ChatListener() {
			@Override
			public void onConversationAvailable(String address, Conversation conversation) {
				chatPanel.openConversation(conversation, address);
			}

			@Override
			public void onConversationStarted(String messageBody) {
				chatEventNotifier.notifyMessage(messageBody);
			}

			@Override
			public void onConversationEnded(String address) {
				chatEventNotifier.onUserDisconnected(address);
			}

			@Override
			public void onContactChanged(ContactInfo entry) {
				chatPanel.onRosterEntryUpdated(entry);
			}
		};
	}

	private RosterEventListener createRosterEventListener() {
		return new RosterEventAdapter() {

			@Override
			public void itemAdded(ContactInfo entry) {
				sendPresenceUpdate(entry);
			}

			// Selecting a contact sends the current study as a one-element order list. With no
			// study available, an error dialog is shown and nothing is sent.
			@Override
			public void itemSelected(ContactInfo target) {
				InstantMessagingOrder order = getCurrentStudyEntry();
				if (order == null) {
					return;
				}
				sendMessage(target, Collections.singletonList(order));
			}

			@Override
			public void itemUpdated(ContactInfo entry) {
				// An updated roster entry receives a phone request message rather than an order.
				messageSender.sendMessage(entry, createRosterMessage());
			}

			@Override
			public void dispose() {
				// Broadcasts using the connection features stored by applyFeatures, which remain
				// NONE before the account is ready.
				ImUiHelper.broadcastMessage(connection, rosterEntryInfo, dialogPanel,
				    chatConnectionFeatures);
			}

			@Override
			public void itemRemoved(ContactInfo contact) {
				connection.removeContact(contact.getBareAddress());
			}
		};
	}

	/**
	 * Returns null after showing an error dialog when the study is unavailable. Every caller
	 * treats null as "send nothing". Otherwise it copies the study's name, status, group and
	 * specialty into a new order.
	 */
	final InstantMessagingOrder getCurrentStudyEntry() {
		if (!currentStudy.isAvailable()) {
			MultiMonitorOptionDialog.showMessageDialog(null, NO_CURRENT_STUDY_MESSAGE,
			    NO_CURRENT_STUDY_TITLE, JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return new InstantMessagingOrder(currentStudy.getName(), currentStudy.getStatus(),
		    currentStudy.getGroupName(), currentStudy.getSpecialtyName());
	}

	private void sendConversationMessage(Conversation conversation, List<InstantMessagingOrder> list) {
		conversation.sendMessage(createOrderMessageSource(list));
	}

	/**
	 * The message is built only when getMessage is called, from the collection reference captured
	 * here. Changes made to the collection before that call appear in the message.
	 */
	private MessageSource createOrderMessageSource(final Collection<InstantMessagingOrder> collection) {
		return new MessageSource() {
			@Override
			public Message getMessage() {
				return OrderContainerMessages.createMessage(collection);
			}
		};
	}

	final MessageSource createRosterMessage() {
		return new MessageSource() {
			@Override
			public Message getMessage() {
				return PhoneRequestExtension.createPhoneRequestMessage();
			}
		};
	}

	private ChatConnectionListener createConnectionListener() {
		return new ChatConnectionListenerAdapter() {
			@Override
			public void onConnect(ChatConnection chatConnection) {
				rosterPanel.setListening(true);
			}

			@Override
			public void onAccountReady(String accountId, ChatConnectionFeatures features) {
				applyFeatures(features);
				refreshRoster();
				updatePresence(presenceModel.getPresence(), presenceModel.getStatusMessage());
			}

			@Override
			public void onError(Exception e) {
				// Runs the same cleanup as a normal close, then calls notifyDisconnected on the
				// session registry, where chatCallback is registered.
				connectionClosed();
				sessionModel.notifyDisconnected();
			}
			
			@Override
			public void connectionClosed() {
				// Listening is turned off before the entries are cleared, then the UI shows
				// OFFLINE and is disabled until the account is ready again.
				rosterPanel.setListening(false);
				rosterPanel.clearEntries();
				messageSender.connect();
				presenceSelector.setPresence(RosterPresence.OFFLINE);
				applyEnabled(false);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				// Unlike connectionClosed, this keeps the roster entries and listening state and
				// only shows OFFLINE and disables the UI.
				presenceSelector.setPresence(RosterPresence.OFFLINE);
				applyEnabled(false);
			}

			@Override
			public void reconnectionSuccessful() {
				// The stored presence and status are published again before the UI is enabled.
				updatePresence(presenceModel.getPresence(), presenceModel.getStatusMessage());
				applyEnabled(true);
			}
		};
	}

	final void refreshRoster() {
		// The UI is enabled whether the tab loads or fails, so a failed load does not leave the
		// roster disabled.
		imTab.initializeHost(new LoadCallback() {
			@Override
			public void onLoaded() {
				enableRoster();
			}

			@Override
			public void onFailed() {
				enableRoster();
			}

			private void enableRoster() {
				applyEnabled(true);
			}
		});
	}

	/**
	 * The presence is sent to the server first and then stored in the model. Model observers,
	 * including the selector sync, then see the new value.
	 */
	private void updatePresence(RosterPresence presence, String status) {
		ImUiHelper.sendPresenceUpdate(connection, presence, status);
		presenceModel.updatePresence(presence, status);
	}

	private ConversationListener createConversationListener() {
		return new ConversationListener() {

			@Override
			public void onConversationActivated(String address) {
				chatEventNotifier.onUserLeft(address);
			}

			@Override
			public void onConversationRemoved(final String address) {
				chatEventNotifier.onUserExit(address);
			}

			// Each new chat entry receives the current study as an order, unless
			// getCurrentStudyEntry returns null.
			@Override
			public void onChatEntryAdded(Conversation conversation) {
				final InstantMessagingOrder order = getCurrentStudyEntry();
				if (order == null) {
					return;
				}
				sendConversationMessage(conversation, Collections.singletonList(order));
			}

			@Override
			public void onChatEntryRemoved(Conversation conversation) {
				conversation.sendMessage(createRosterMessage());
			}
		};
	}

	private PresenceListener createPresenceListener() {
		return new PresenceListener() {
			@Override
			public void onPresenceChanged(RosterPresence presence) {
				// Picking OFFLINE in the selector is ignored, and so is picking the presence
				// already held. For example, with the model AVAILABLE and AVAILABLE picked,
				// comparePresence returns 0 and nothing is sent. Any other pick is published with
				// the existing status message.
				if (RosterPresence.OFFLINE.equals(presence)) {
					return;
				}
				if (RosterUtilities.comparePresence(presenceModel.getPresence(), presence) == 0) {
					return;
				}
				updatePresence(presence, presenceModel.getStatusMessage());
			}
		};
	}

}
