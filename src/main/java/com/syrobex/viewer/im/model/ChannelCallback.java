/*
 * Receives a user's address and the conversation once it is ready.
 */
package com.syrobex.viewer.im.model;

interface ChannelCallback {
	void execute(String userAddress, Conversation cm);
}
