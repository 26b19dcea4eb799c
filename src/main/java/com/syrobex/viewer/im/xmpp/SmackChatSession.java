/*
 * Wraps one Smack Chat together with the ChatConnection it travels on. The constructor registers
 * this object as the chat's message listener, and registers sentListener with the connection's
 * packet writer, filtered to this chat's Message packets; close undoes both registrations and
 * drops the ChatListeners. Incoming messages, copies of outgoing ones and chat-state changes all
 * pass through SwingUtilities.invokeLater, while the send methods hand their work to the
 * connection.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.viewer.im.model.RosterUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.filter.ThreadFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * One Smack chat with a remote user. Sends go out on the connection thread; received messages,
 * errors and chat states reach the listeners on the Swing thread, and each message written on this
 * chat's thread is reported back to them through onMessageError.
 */
class SmackChatSession implements ChatSession, ChatStateListener {

    private final Chat chat;
    private final ChatConnection chatConnection;
    private final RosterUser localUser;
    private final RosterUser participant;
    /**
     * Copy-on-write, so adding or removing a listener from another thread or from inside a
     * callback cannot disturb a loop already running on the Swing thread; each loop sees the list
     * as it was when the loop began.
     */
    private final List<ChatListener> listeners = new CopyOnWriteArrayList<ChatListener>();
    /**
     * The cast relies on the PacketTypeFilter given in the constructor, which lets only Message
     * packets through; fire moves the work onto the Swing thread.
     */
    private final PacketListener sentListener = new PacketListener() {
        @Override
        public void processPacket(final Packet packet) {
            fire(null, (Message) packet);
        }
    };

    SmackChatSession(final Chat chat, final ChatConnection chatConnection, final RosterUser localUser,
            final RosterUser participant) {
        this.chat = chat;
        this.chatConnection = chatConnection;
        this.localUser = localUser;
        this.participant = participant;
        chat.addMessageListener(this);
        // The ThreadFilter ties this writer listener to this chat's thread ID, so messages of
        // other chats on the same connection are not reported here.
        chatConnection.addPacketWriterListener(sentListener,
                new AndFilter(new PacketTypeFilter(Message.class), new ThreadFilter(chat.getThreadID())));
    }

    @Override
    public void addListener(final ChatListener chatListener) {
        listeners.add(chatListener);
    }

    @Override
    public void removeListener(final ChatListener chatListener) {
        listeners.remove(chatListener);
    }

    /** The remote user of this chat. */
    @Override
    public RosterUser getModel() {
        return participant;
    }

    @Override
    public void sendMessage(final Message message) {
        chatConnection.sendMessage(message, chat);
    }

    @Override
    public void sendChatState(final ChatState state) {
        chatConnection.setChatState(state, chat);
    }

    @Override
    public void sendText(final String text) {
        // Addressed to the chat's participant as a chat-type message; unlike sendMessage, the
        // caller supplies only the body.
        final Message message = new Message(chat.getParticipant(), Message.Type.chat);
        message.setBody(text);
        chatConnection.sendMessage(message, chat);
    }

    /** Stops delivery from the chat and drops the listeners. */
    @Override
    public void close() {
        // A fire or stateChanged already queued on the Swing thread may still run after this, but
        // it then finds the listener list empty.
        chat.removeMessageListener(this);
        chatConnection.removePacketWriterListener(sentListener);
        listeners.clear();
    }

    @Override
    public String getThreadId() {
        return chat.getThreadID();
    }

    @Override
    public void processMessage(final Chat source, final Message message) {
        // The received message goes in the first argument and sent stays null, so fire takes the
        // received branches.
        fire(message, null);
    }

    /** Posts a received message, or one this chat has sent, to the listeners. */
    private void fire(final Message received, final Message sent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (final ChatListener listener : listeners) {
                    // Exactly one of the two arguments is non-null: sentListener supplies the sent
                    // branch, and processMessage supplies the other two.
                    if (sent != null) {
                        listener.onMessageError(sent);
                    } else if (received.getType() == Message.Type.error) {
                        // An error-type message that carries no error element reaches no listener
                        // at all.
                        if (received.getError() != null) {
                            listener.onError(received.getError().getCode(), received.getError().getMessage());
                        }
                    } else {
                        listener.onMessage(received);
                    }
                }
            }
        });
    }

    @Override
    public void stateChanged(final Chat source, final ChatState state) {
        // Chat states take the same hand-off to the Swing thread as messages, so listeners see
        // everything in the order it was queued.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (final ChatListener listener : listeners) {
                    listener.onChatState(state);
                }
            }
        });
    }
}
