/*
 * Callbacks the new-message panel invokes when its start-chat or broadcast action fires.
 */
package com.syrobex.viewer.im.roster;

interface NewMessageActions {
	void sendBroadcast();

	void startChat();
}
