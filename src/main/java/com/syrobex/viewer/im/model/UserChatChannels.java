/*
 * Holds every chat channel to one remote user, keyed by full JID, behind a single ConversationImpl
 * that callers see as the user's conversation. Each added session gets a SessionChatListener
 * feeding that conversation, and the conversation is then asked to dispatch anything pending.
 * After a session is added or a channel is enabled or disabled, exactly one session is chosen to
 * carry the OutgoingMessageListener. That session is the first channel of the first active JID
 * with a resource, or failing that the single fallback session under the bare address. Every JID
 * passed in must have the bare address given to the constructor.
 */
package com.syrobex.viewer.im.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.ChatSession;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.List;
import java.util.Map;

class UserChatChannels implements ChannelStore {
    /**
     * JIDs that JidUtils.isBareJid accepts map to a BareJidChannel; all other JIDs map to a
     * ChannelRegistryImpl.
     */
    private final Map<Jid, ChannelRegistry> channelsByJid = Maps.newHashMap();

    private final ConversationImpl session;

    private final OutgoingMessageListener messageListener;

    private final String ownAddress;

    public UserChatChannels(String ownAddress) {
        this.ownAddress = ownAddress;
        this.session = new ConversationImpl(ownAddress, this);
        this.messageListener = new OutgoingMessageListener(session);
    }

    @Override
    public void addListener(final ChatListener listener) {
        session.addListener(listener);
    }

    @Override
    public void removeListener(ChatListener listener) {
        session.removeListener(listener);
    }

    @Override
    public void addChannel(Jid jid, ChatSession chatSession) {
        checkRemoteUser(jid);
        // The duplicate check looks under the session's own model JID, not under the jid argument,
        // so the same ChatSession cannot be registered twice under its model JID.
        if (containsChannel(chatSession)) {
            throw new IllegalArgumentException("Cannot add chat channel "
                    + "for " + chatSession.getModel() + " since its reference already exists.");
        }
        ChannelRegistry channel = channelsByJid.get(jid);
        if (channel == null) {
            channel = createChannel(jid);
        }
        channel.addChannel(chatSession);
        chatSession.addListener(new SessionChatListener(session));
        // This must run after the new session is registered, so that the session can be picked to
        // carry the outgoing listener.
        updateMessageListeners();
        session.dispatchPending();

        logState();
    }

    @Override
    public void setChannelEnabled(Jid jid, boolean enable) {
        checkRemoteUser(jid);
        ChannelRegistry channel = channelsByJid.get(jid);
        if (channel == null) {
            return;
        }
        // On a BareJidChannel this has no effect, because that channel always reports itself
        // active.
        channel.setActive(enable);
        updateMessageListeners();
        logState();
    }

    @Override
    public int getChannelCount() {
        // Counts active JIDs with a resource, not sessions, and never counts the bare-address
        // fallback. Example: two sessions under one enabled full JID count as 1.
        return getActiveChannels().size();
    }

    @Override
    public Conversation getSessionView() {
        return session;
    }

    @Override
    public boolean hasChannel(Jid jid) {
        checkRemoteUser(jid);
        return channelsByJid.containsKey(jid);
    }

    @Override
    public void disableAll() {
        // Bare-address channels ignore setActive, so after this only the fallback session can
        // receive the outgoing listener.
        for (ChannelRegistry channel : channelsByJid.values()) {
            channel.setActive(false);
        }
        updateMessageListeners();
    }

    @Override
    public void closeAll() {
        for (ChannelRegistry channel : channelsByJid.values()) {
            channel.clear();
        }
        channelsByJid.clear();
        session.clear();
    }

    /**
     * Returns the first chat channel of each active JID that does NOT represent a bare JID address.
     * @return The list of active non-bare JID channels.
     */
    List<ChatSession> getActiveChannels() {
        List<ChatSession> activeChannels = Lists.newArrayList();
        // The map is a HashMap, so which JID comes first here, and therefore which session gets
        // the outgoing listener, is not defined.
        for (Jid jid : channelsByJid.keySet()) {
            ChannelRegistry channel = channelsByJid.get(jid);
            if (channel instanceof BareJidChannel || !channel.isActive() || channel.getChannels().isEmpty()) {
                continue;
            }
            List<ChatSession> list = channel.getChannels();
            // Only the first channel of each non-bare JID is used
            activeChannels.add(list.get(0));
        }
        return activeChannels;
    }

    ChatSession getFallbackChannel() {
        // There can be only one channel in this list
        ChannelRegistry channel = channelsByJid.get(new Jid(ownAddress));
        // Returns null only when no bare-address channel exists. An empty bare channel or one with
        // several sessions throws IllegalStateException.
        if (channel == null) {
            return null;
        }
        List<ChatSession> channels = channel.getChannels();
        if (channels.size() != 1) {
            throw new IllegalStateException("Should have only one fallback channel");
        }
        return channels.get(0);
    }

    private boolean containsChannel(ChatSession chatSession) {
        final Jid jid = chatSession.getModel().getJid();
        final ChannelRegistry channel = channelsByJid.get(jid);
        if (channel == null) {
            return false;
        }
        return channel.getChannels().contains(chatSession);
    }

    private List<ChatSession> getAllChannels() {
        final List<ChatSession> list = Lists.newArrayList();
        for (ChannelRegistry channel : channelsByJid.values()) {
            list.addAll(channel.getChannels());
        }
        return list;
    }

    private ChannelRegistry createChannel(Jid jid) {
        ChannelRegistry channel = null;
        if (JidUtils.isBareJid(jid.getAddress())) {
            // Don't allow multiple chats for bare JIDs
            channel = new BareJidChannel(jid);
        } else {
            channel = new ChannelRegistryImpl(jid);
        }
        channelsByJid.put(jid, channel);
        return channel;
    }

    private void checkRemoteUser(Jid jid) {
        // Example: with own address a@host, the JID a@host/desk passes, while b@host/desk throws
        // IllegalArgumentException.
        Preconditions.checkArgument(ownAddress.equals(jid.getBareAddress()),
                "Attempt to add channel with remote user: %s when expecting %s",
                jid.getBareAddress(), ownAddress);
    }

    private void updateMessageListeners() {
        // Remove the message listener from every session
        for (ChatSession session : getAllChannels()) {
            session.removeListener(messageListener);
        }
        // Because the listener was removed from every session first, at most one session holds it
        // when this method returns.
        final List<ChatSession> activeChannels = getActiveChannels();
        final ChatSession fallback = getFallbackChannel();
        if (activeChannels.isEmpty() && fallback == null) {
            return;
        }
        // Active channels with a resource take priority, and the fallback is used only when none
        // are active. Example: after disableAll, only the bare-address session, if one is
        // registered, gets the listener.
        final ChatSession curSession = activeChannels.isEmpty() && fallback != null ?
                fallback : activeChannels.get(0);
        curSession.addListener(messageListener);
        DebugManager.getDefault().printDebug("Adding message sent listener to chat channel "
                + curSession.getModel().getJid() + " thread: " + curSession.getThreadId());
    }

    /**
     * Writes every managed JID with its enabled state, then each of its sessions' model JID and
     * thread id, as one DebugManager debug message.
     */
    private void logState() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nThere are " + channelsByJid.size() + " managed JIDs in total\n");
        for (Jid jid : channelsByJid.keySet()) {
            ChannelRegistry channel = channelsByJid.get(jid);
            List<ChatSession> sessions = channel.getChannels();
            builder.append(" " + jid + (channel.isActive() ? " is enabled" : " is disabled"));
            builder.append(" with " + sessions.size() + " channels.\n");
            for (ChatSession session : sessions) {
                builder.append("  " + session.getModel().getJidString() + " thread id: "
                        + session.getThreadId() + "\n");
            }
        }
        DebugManager.getDefault().printDebug(builder.toString());
    }
}
