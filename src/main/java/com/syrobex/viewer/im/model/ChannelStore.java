package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.ChatSession;

/**
 * Channel bookkeeping keyed by Jid with one conversation view. Unlike ChannelIndex, its counts and
 * view take no user address.
 */
interface ChannelStore {
	void addChannel(Jid jid, ChatSession channel);

	void setChannelEnabled(Jid jid, boolean enabled);

	void disableAll();

	void closeAll();

	boolean hasChannel(Jid jid);

	int getChannelCount();

	/**
	 * Adds an {@link ChatListener}
	 * 
	 * @param listener
	 */
	void addListener(ChatListener listener);

	/**
	 * Removes an {@link ChatListener}
	 * 
	 * @param listener
	 */
	void removeListener(ChatListener listener);

	Conversation getSessionView();

}
