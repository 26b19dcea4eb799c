package com.syrobex.viewer.im.model;

/**
 * A composite listener which receives events from underlying channels.
 * 
 */
public interface ChatListener {
	/**
	 * Called when they user enters a chat and a chat object is needed.
	 * 
	 * @param remoteUserAddress
	 * @param cm
	 */
	void onConversationAvailable(final String remoteUserAddress, final Conversation cm);

	/**
	 * Called on the event dispatcher thread when a remote user sends a message with a non-empty body.
	 * 
	 * @param remoteUserAddress
	 */
	void onConversationStarted(final String remoteUserAddress);

	/**
	 * RosterChatManager passes the bare address, after a presence request or message send
	 * completes.
	 */
	void onConversationEnded(String addressToSend);

	/**
	 * Fired on every roster entry change and presence change, whether or not a channel exists.
	 */
	void onContactChanged(ContactInfo contactInfo);
}
