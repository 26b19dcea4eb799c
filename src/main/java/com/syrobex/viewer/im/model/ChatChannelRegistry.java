/*
 * Groups chat channels by the remote user's bare address, with one ChannelStore per user. A store
 * is created on the first addChannel for that user, and every store is given the same
 * ChatListener. Calls that take a full JID find the store through its bare address and then hand
 * the work to it. The String-keyed queries accept only addresses that JidUtils.isBareJid allows
 * and throw IllegalArgumentException otherwise. closeAll detaches the listener from each store,
 * closes it and forgets every user, while disableAll leaves the stores in place.
 */
package com.syrobex.viewer.im.model;

import com.google.common.collect.Maps;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.ChatSession;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.Map;

/**
 * Index used to keep track of which users we are chatting with.
 */
class ChatChannelRegistry implements ChannelIndex {

    private final Map<String, ChannelStore> channelsByUser = Maps.newHashMap();

    private final ChatListener listener;

    public ChatChannelRegistry(ChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void addChannel(Jid jid, ChatSession chatSession) {
        // Example: a JID whose bare address is not yet a key gets a new UserChatChannels, stored
        // under that bare address, before its channel is added.
        ChannelStore userChannels = channelsByUser.get(jid.getBareAddress());
        if (userChannels == null) {
            userChannels = createUserChannels(jid);
        }
        userChannels.addChannel(jid, chatSession);
    }

    @Override
    public void setChannelEnabled(Jid jid, boolean enabled) {
        ChannelStore userChannels = channelsByUser.get(jid.getBareAddress());
        if (userChannels == null) {
            // An unknown user is ignored rather than created, so enabling or disabling a channel
            // never adds a map entry.
            return;
        }
        userChannels.setChannelEnabled(jid, enabled);
    }

    @Override
    public void closeAll() {
        for (ChannelStore userChannels : channelsByUser.values()) {
            userChannels.removeListener(listener);
            userChannels.closeAll();
        }
        channelsByUser.clear();
    }

    @Override
    public void disableAll() {
        for (ChannelStore userChannels : channelsByUser.values()) {
            userChannels.disableAll();
        }
    }

    @Override
    public boolean hasChannel(Jid jid) {
        ChannelStore userChannels = channelsByUser.get(jid.getBareAddress());
        if (userChannels == null) {
            return false;
        }
        return userChannels.hasChannel(jid);
    }

    @Override
    public boolean hasUser(String remoteUser) {
        if (!JidUtils.isBareJid(remoteUser)) {
            throw new IllegalArgumentException("Expecting bare address. Got " + remoteUser);
        }
        return channelsByUser.containsKey(remoteUser);
    }

    @Override
    public Conversation getSessionView(String bareRemoteUser) {
        if (!JidUtils.isBareJid(bareRemoteUser)) {
            throw new IllegalArgumentException("Expecting bare address. Got " + bareRemoteUser);
        }
        ChannelStore userChannels = channelsByUser.get(bareRemoteUser);
        if (userChannels == null) {
            // For an unknown user this returns null rather than an empty view, while
            // getChannelCount returns 0 for the same case.
            return null;
        }
        return userChannels.getSessionView();
    }

    @Override
    public int getChannelCount(String bareRemoteUser) {
        if (!JidUtils.isBareJid(bareRemoteUser)) {
            throw new IllegalArgumentException("Expecting bare address. Got " + bareRemoteUser);
        }
        ChannelStore userChannels = channelsByUser.get(bareRemoteUser);
        if (userChannels == null) {
            return 0;
        }
        return userChannels.getChannelCount();
    }

    private ChannelStore createUserChannels(Jid jid) {
        ChannelStore userChannels = new UserChatChannels(jid.getBareAddress());
        // The shared listener is attached before the store goes into the map, so every stored
        // store carries it and closeAll can detach it.
        userChannels.addListener(listener);
        channelsByUser.put(jid.getBareAddress(), userChannels);
        return userChannels;
    }
}
