package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatSession;

import java.util.List;

/**
 * Chat sessions for a single jid, plus an active flag the owner toggles.
 */
public interface ChannelRegistry {
	/**
	 * Add a channel for the given jid.
	 * 
	 * @param channel
	 */
	void addChannel(ChatSession channel);

	/**
	 * Clear all resources associated with this <code>ChannelRegistry</code>.
	 * This includes closing all the channels, and clearing all resources.
	 */
	void clear();

	boolean isActive();

	void setActive(boolean active);

	/**
	 * ChannelRegistryImpl returns a fresh list, so changing it leaves the registry untouched.
	 */
	List<ChatSession> getChannels();

}
