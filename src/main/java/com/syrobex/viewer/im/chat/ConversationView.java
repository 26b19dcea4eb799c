/*
 * Swing panel for one chat conversation: a participant header, a scrolling transcript, a status
 * banner, two action buttons and a text input. Incoming traffic arrives from the Conversation
 * model through the ChatListener built here, and is either taken by MessageDispatcher or written
 * straight into the ChatTranscript that the ChatTextPane displays. Key presses in the input area
 * drive TypingNotifier, whose callbacks become outgoing chat states, while Enter sends the text
 * through the model. The remoteHasSpoken flag is shared by both directions: chat states are
 * neither sent nor shown until a message has been received or sent, and it resets when the contact
 * goes offline. Most handlers check that they run on the event dispatch thread.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ChatTranscriptRenderer;
import MelvaVo.DelayInformationUtils;
import MelvaVo.MessageDispatcher;
import MelvaVo.OrderUrls;
import MelvaVo.TimeSource;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.MessageListener;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.Conversation;
import com.syrobex.viewer.im.model.InstantMessagingOrder;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.JidUtils;
import com.syrobex.viewer.im.xmpp.TypingSource;
import com.syrobex.viewer.im.xmpp.TypingStateListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.DelayInformation;

class ConversationView extends JPanel implements CloseableTab {

    /**
     * Resolved once when the class loads; each string serves as both button label and action
     * command key.
     */
    private static final String sendLinkActionName = ImMessages.getMessage("ConversationView.SendLinkToCurrentStudy.Action.Name");
    private static final String askForPhoneActionName = ImMessages.getMessage("ConversationView.AskForPhone.Action.Name");

    private final ChatTranscript transcript;
    private final ChatTextPane transcriptPane;
    private final JTextArea inputArea;

    private final TypingSource typingNotifier;

    /**
     * Receives orders opened from hyperlinks clicked in the transcript.
     */
    final MessageListener session;

    private final Action askForPhoneAction;
    private final Action sendLinkAction;

    private final TypingStateListener typingListener;

    private final MessageDispatcher messageHandler;

    private final ChatStatusPresenter statusBanner;
    private final ChatMetadataPresenter participantHeader;

    private final Conversation conversationModel;
    private final List<ConversationActionListener> conversationListeners = Lists.newArrayList();

    final String participantName;

    /**
     * Gate for chat-state traffic in both directions; read by sendChatState and
     * showRemoteChatState.
     */
    private boolean remoteHasSpoken;

    public ConversationView(ChatTarget localNameSource, String participantName, Conversation conversationModel, MessageListener session) {
        super(new BorderLayout());

        this.participantName = participantName;
        this.session = session;
        messageHandler = MessageDispatcher.getInstance();
        this.conversationModel = conversationModel;
        this.conversationModel.addListener(createChatListener());

        askForPhoneAction = createAskForPhoneAction(askForPhoneActionName);
        sendLinkAction = createSendLinkAction(sendLinkActionName);

        statusBanner = new ChatStatusPresenter();
        statusBanner.setPanelVisible(false);
        participantHeader = new ChatMetadataPresenter();

        // A null contact makes the remote name fall back to participantName until
        // updateParticipant supplies a contact.
        ChatTarget remoteNameSource = createNameSource(null);
        transcript = new ChatTranscript(localNameSource, remoteNameSource);

        transcriptPane = new ChatTextPane(transcript, new ChatTranscriptRenderer());

        inputArea = new JTextArea();
        inputArea.setLineWrap(true);
        inputArea.setWrapStyleWord(true);
        inputArea.setFocusable(true);
        inputArea.setRows(4);
        Action action = createSendAction(ImMessages.getMessage("ConversationView.Send.Button.Label"), inputArea);
        // The send action is bound to plain Enter with no modifiers through its command key,
        // replacing the text area's own binding for that keystroke in the focused input map.
        inputArea.getActionMap().put(action.getValue(Action.ACTION_COMMAND_KEY), action);
        inputArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action.getValue(Action.ACTION_COMMAND_KEY));

        JPanel panel = createInputPanel();

        add(createTranscriptPanel(), BorderLayout.CENTER);
        add(panel, BorderLayout.SOUTH);

        // Built after inputArea is configured because it attaches its key listener to that
        // component.
        typingNotifier = new TypingNotifier(inputArea);
        typingListener = createTypingStateListener();

        // First registration; onConnectionStateChanged and setInputEnabled later remove and re-add
        // this same listener object.
        typingNotifier.addListener(typingListener);

        transcriptPane.addHyperlinkListener(createHyperlinkListener());

        remoteHasSpoken = false;
    }

    private JPanel createTranscriptPanel() {

        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane pane = new JScrollPane(transcriptPane);

        panel.add(participantHeader.getComponent(), BorderLayout.NORTH);
        panel.add(pane, BorderLayout.CENTER);
        panel.add(statusBanner.getComponent(), BorderLayout.SOUTH);

        return panel;
    }

    private JPanel createInputPanel() {
        JPanel panel = createButtonPanel(askForPhoneAction, sendLinkAction);
        JScrollPane pane = new JScrollPane(inputArea);
        // With line wrap on and no horizontal scroll bar, long input wraps within the visible
        // width.
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout());
        panel1.add(panel, BorderLayout.NORTH);
        panel1.add(pane, BorderLayout.CENTER);

        return panel1;
    }

    private static JPanel createButtonPanel(Action... actions) {
        JPanel panel = new JPanel();
        // Left-aligned buttons with 8 px horizontal and 3 px vertical gaps; the panel itself is
        // not focusable.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 3));
        panel.setFocusable(false);

        for (Action action : actions) {
            panel.add(new JButton(action));
        }

        return panel;
    }

    String getParticipantName() {
        return participantName;
    }

    @Override
    public void requestFocus() {
        // Sends focus to the input area rather than to the panel.
        inputArea.requestFocusInWindow();
    }

    public void addConversationListener(ConversationActionListener listener) {
        conversationListeners.add(listener);
    }

    public void removeConversationListener(ConversationActionListener listener) {
        conversationListeners.remove(listener);
    }

    /**
     * Refreshes header, banner and remote name from a contact; a null contact is passed to
     * RosterUtilities.isOffline as a null presence.
     */
    public void updateParticipant(ContactInfo contact) {

        participantHeader.updateFromContact(contact);

        // An offline contact shows an info banner and clears remoteHasSpoken, so no chat states go
        // out or get shown until a new message is sent or received.
        if (RosterUtilities.isOffline(contact == null ? null : contact.getComputedRosterPresence())) {
            ChatTarget participant = createNameSource(contact);
            // The format string receives the same username twice.
            String message = String.format(ImMessages.getMessage("ConversationView.SendMsgToOfflineParticipant.Message"),
                    participant.getUsername(), participant.getUsername());

            statusBanner.showInfo(message);
            statusBanner.setPanelVisible(true);
            remoteHasSpoken = false;
        } else {
            statusBanner.clearStatus();
            statusBanner.setPanelVisible(false);
        }

        // Runs on every call, online or offline, so later transcript items and chat-state notices
        // use the latest name.
        setTranscriptNameSource(contact);

        revalidate();
    }

    private void setTranscriptNameSource(final ContactInfo contact) {
        transcript.setRemoteNameSource(createNameSource(contact));
    }

    /**
     * The name is worked out on each getUsername call: a null contact yields participantName, a
     * contact with a blank full name yields its normalized bare address, otherwise the full name.
     */
    private ChatTarget createNameSource(final ContactInfo contact) {
        return new ChatTarget() {
            @Override
            public String getUsername() {
                if (contact == null) {
                    return participantName;
                } else if (StringCheck.isStringBlank(contact.getFullName())) {
                    return JidUtils.normalizeBareJid(contact.getBareAddress());
                } else {
                    return contact.getFullName();
                }
            }
        };
    }
    @Override
    public void attemptClose(PostClosingConfirmationHandler handler) {
    }
    @Override
    public void tabCloseButtonPressed() {
    }
    @Override
    public String getDescription() {
        return "Tab for ConversationView";
    }

    /**
     * True disables input and shows an error banner; false clears the banner and re-enables input.
     */
    public void onConnectionStateChanged(boolean disconnected) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (disconnected) {
            statusBanner.showError(ImMessages.getMessage("ConversationView.NoLongerSignedIn.Error.Text"));
            statusBanner.setPanelVisible(true);

            setInputEnabled(false);

        } else {
            statusBanner.clearStatus();
            statusBanner.setPanelVisible(false);

            // Removing first keeps the listener in the list once: setInputEnabled(true) adds it
            // again, and without this a reconnect while it was still registered would leave two
            // entries and send each chat state twice.
            typingNotifier.removeListener(typingListener);

            setInputEnabled(true);
        }
    }

    private void setInputEnabled(boolean enabled) {
        if (enabled) {
            typingNotifier.addListener(typingListener);
        } else {
            typingNotifier.removeListener(typingListener);
        }

        // Enabled colors come from a fresh default JTextArea; the disabled look uses a fresh
        // JLabel's foreground darkened twice and a fresh JPanel's background.
        Color foreground = enabled ? new JTextArea().getForeground() : new JLabel().getForeground().darker().darker();
        Color background = enabled ? new JTextArea().getBackground() : new JPanel().getBackground();

        // Only editing and the two button actions are switched; the input area stays focusable.
        inputArea.setEditable(enabled);
        askForPhoneAction.setEnabled(enabled);
        sendLinkAction.setEnabled(enabled);
        inputArea.setBackground(background);
        inputArea.setForeground(foreground);
    }

    private Action createAskForPhoneAction(final String name) {
        return new AbstractAction() {
            {
                putValue(Action.NAME, name);
                putValue(Action.ACTION_COMMAND_KEY, name);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                notifyAskForPhone();
            }
        };
    }

    private Action createSendLinkAction(final String name) {
        return new AbstractAction() {
            {
                putValue(Action.NAME, name);
                putValue(Action.ACTION_COMMAND_KEY, name);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                notifySendLinkToCurrentStudy();
            }
        };
    }

    /**
     * Each listener receives the conversation model; the list is iterated directly, so a listener
     * must not add or remove conversation listeners during this callback.
     */
    final void notifyAskForPhone() {
        for (ConversationActionListener listener : conversationListeners) {
            listener.askForPhone(conversationModel);
        }
    }

    final void notifySendLinkToCurrentStudy() {
        for (ConversationActionListener listener : conversationListeners) {
            listener.sendLinkToCurrentStudy(conversationModel);
        }
    }

    private HyperlinkListener createHyperlinkListener() {
        return new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {

                // Only clicks count; hover enter and exit events are ignored, as are null URLs and
                // URLs that OrderUrls.isOpenUrl rejects.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

                    URL url = e.getURL();
                    if (url == null) {
                        return;
                    }

                    if (!OrderUrls.isOpenUrl(url)) {
                        return;
                    }

                    try {
                        InstantMessagingOrder order = OrderUrls.parseOrderUrl(url);

                        DebugManager.getDefault().printTrace("Opening chat order hyperlink: " + url.toString());

                        // The parsed order goes to the session, not into the transcript.
                        session.onMessage(order);

                    } catch (MalformedURLException e1) {
                        DebugManager.getDefault().printException("Cannot open order: error parsing URL " + url, e1);
                    }

                }

            }
        };
    }

    private TypingStateListener createTypingStateListener() {
        return new TypingStateListener() {
            // Typing callbacks become outgoing chat states, still subject to the remoteHasSpoken
            // check in sendChatState.
            @Override
            public void onComposing() {
                sendChatState(ChatState.composing);
            }
            @Override
            public void onPaused() {
                sendChatState(ChatState.paused);
            }
        };
    }

    private ChatListener createChatListener() {

        return new ChatListener() {

            @Override
            public void onMessage(Message message) {
                handleIncomingChatMessage(message);
            }

            @Override
            public void onChatState(ChatState state) {
                showRemoteChatState(state);
            }

            @Override
            public void onError(int code, String errorMessage) {
                showSystemError(code, errorMessage);
            }
            // Failed messages go through handleMessage, which may record them as outbound
            // transcript text.
            @Override
            public void onMessageError(Message message) {
                handleMessage(message);
            }
        };
    }

    /**
     * When dispatchOutbound returns true nothing more happens here; otherwise the body is appended
     * as an outbound chat line stamped with the current system time.
     */
    private void handleMessage(Message message) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (messageHandler.dispatchOutbound(message, transcript, MessageDispatcher.SYSTEM_TIME_SOURCE)) {
            return;
        }

        appendMessage(message);
    }

    private void handleIncomingChatMessage(Message message) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Bodyless or whitespace-only messages are dropped before they can mark the remote side as
        // having spoken.
        if (message.getBody() == null || message.getBody().trim().isEmpty()) {
            return;
        }

        Log.debug("Chat text msg received [" + message.getBody() + "]");

        remoteHasSpoken = true;

        DelayInformation information = DelayInformationUtils.getDelayInformation(message);
        // A message with delay information keeps its original stamp through a frozen TimeSource;
        // otherwise the current system time is used.
        TimeSource timestamp = information == null ? MessageDispatcher.SYSTEM_TIME_SOURCE : createTimestampSource(information);

        // The dispatcher gets the first chance; only when it returns false is the body added as
        // plain inbound text.
        if (messageHandler.dispatchInbound(message, transcript, timestamp)) {
            return;
        }

        transcript.addInboundMessage(message.getBody(), timestamp.now());

    }

    private void appendMessage(Message message) {

        transcript.addOutboundMessage(message.getBody(), MessageDispatcher.SYSTEM_TIME_SOURCE.now());

        // setTyping(true) stops TypingNotifier's timer and reports paused, so each appended
        // outbound message is followed by a paused state.
        typingNotifier.setTyping(true);
    }

    private void showSystemError(int code, String errorMessage) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // 503 errors are not shown in the transcript
        if (code == 503) {
            return;
        }

        String error = String.format(ImMessages.getMessage("ConversationView.Error.System.Message"), errorMessage);
        transcript.addSystemMessage(error, MessageDispatcher.SYSTEM_TIME_SOURCE.now(), ChatMessageListItem.Direction.Inbound);
    }

    private void showRemoteChatState(ChatState state) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Remote chat states are not forwarded to the transcript until a message has been received
        // or sent.
        if (!remoteHasSpoken) {
            return;
        }

        Log.debug("Remote participant chat state changed to [" + state.toString() + "]");

        transcript.notifyChatState(state);
    }

    private Action createSendAction(final String name, final JTextComponent component) {
        return new AbstractAction() {
            {
                putValue(Action.NAME, name);
                putValue(Action.ACTION_COMMAND_KEY, name);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The input is cleared even when sendMessage then ignores the text as blank.
                String text = component.getText();
                component.setText("");
                sendMessage(text);
            }
        };
    }

    final void sendMessage(String text) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (StringCheck.isStringBlank(text)) {
            return;
        }

        // Sending opens the chat-state gate, so typing notices can go out afterwards.
        remoteHasSpoken = true;

        conversationModel.sendText(text);

    }

    private void sendChatState(ChatState state) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (!remoteHasSpoken) {
            return;
        }

        conversationModel.sendChatState(state);
    }

    /**
     * isFrozen always reports true and now always returns the delay stamp, so each call gives the
     * same original time.
     */
    private TimeSource createTimestampSource(final DelayInformation information) {
        return new TimeSource() {
            @Override
            public boolean isFrozen() {
                return true;
            }

            @Override
            public Date now() {
                return information.getStamp();
            }
        };
    }
}
