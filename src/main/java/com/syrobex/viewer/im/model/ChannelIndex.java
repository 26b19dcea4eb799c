package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatSession;

/**
 * A channel index (term borrowed from database world) to look up channels for a given Jid.
 * 
 */
interface ChannelIndex {
	/**
	 * Add a channel for the given jid.
	 * 
	 * @param jid
	 * @param channel
	 */
	void addChannel(Jid jid, ChatSession channel);

	/**
	 * Signal to the channel index that the channel for a particular jid is enabled.
	 * 
	 * @param jid
	 * @param active
	 */
	void setChannelEnabled(Jid jid, boolean active);

	/**
	 * These take a bare address string and cover every jid of that user. addChannel,
	 * setChannelEnabled and hasChannel take one specific Jid.
	 */
	boolean hasUser(String remoteUserJid);

	int getChannelCount(String remoteUserJid);

	/**
	 * RosterChatManager treats a null result as an error.
	 */
	Conversation getSessionView(String remoteUserJid);

	boolean hasChannel(Jid jid);

	void disableAll();

	void closeAll();

}
