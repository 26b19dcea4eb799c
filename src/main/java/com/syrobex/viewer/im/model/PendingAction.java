package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatSession;

/**
 * An action waiting to be done. It is applied to each channel when the pending actions are dispatched.
 * 
 */
interface PendingAction {
	/**
	 * Apply some action to an xmpp chat channel.
	 * 
	 * @param xmppChatSession
	 */
	void apply(ChatSession xmppChatSession);
}
