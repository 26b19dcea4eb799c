/*
 * Keeps the chat sessions of one jid in a map keyed by each session's thread ID, along with an
 * active flag. addChannel rejects sessions that belong to another jid and thread IDs already
 * present. getChannels hands out a copy of the stored sessions. clear marks the registry inactive,
 * closes every session and empties the map.
 */
package com.syrobex.viewer.im.model;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.xmpp.ChatSession;

import java.util.List;
import java.util.Map;

/**
 * Holds the chat channels for a single jid, keyed by thread ID.
 * 
 */
class ChannelRegistryImpl implements ChannelRegistry {
	private final Map<String, ChatSession> channels = Maps.newHashMap();

	private final Jid jid;
	private boolean active;

	public ChannelRegistryImpl(Jid jid) {
		this.jid = jid;
		// A new registry starts active; only setActive or clear change the flag.
		active = true;
	}

	@Override
	public void addChannel(ChatSession channel) {
		if (!jid.equals(channel.getModel().getJid())) {
			throw new IllegalArgumentException("Expected channel for " + jid + " not: " + channel.getModel());
		}
		String threadId = channel.getThreadId();

		// A blank thread ID is only warned about, not rejected, so one session may still be stored
		// under that key.
		if (StringCheck.isStringBlank(threadId)) {
			DebugManager.getDefault().printWarning("There is no thread ID for channel with " + channel.getModel());
		}
		// A second session with the same thread ID fails here instead of replacing the first one
		// in the map.
		if (channels.containsKey(threadId)) {
			throw new IllegalStateException("Cannot add a channel that already exists.");
		}
		channels.put(channel.getThreadId(), channel);
	}

	@Override
	public List<ChatSession> getChannels() {
		// Returns a new list, so callers can change it without touching the map.
		return Lists.newArrayList(channels.values());
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void clear() {
		active = false;
		for (ChatSession channel : channels.values()) {
			channel.close();
		}
		channels.clear();
	}
}
