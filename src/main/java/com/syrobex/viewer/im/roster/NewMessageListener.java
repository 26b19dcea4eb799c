/*
 * Public callbacks for when the user asks to start a chat or send a broadcast.
 */
package com.syrobex.viewer.im.roster;

public interface NewMessageListener {
	void sendBroadcast();

	void startChat();
}
