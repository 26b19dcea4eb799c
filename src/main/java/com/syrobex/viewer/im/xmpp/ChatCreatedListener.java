/*
 * Turns each chat that Smack reports, whether started here or by the other side, into a
 * SmackChatSession and hands it to ChatConnection, which passes it to its listeners on the Swing
 * event thread. login registers one instance per ChatConnection with the chat manager.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import com.syrobex.viewer.im.model.RosterUser;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.RosterEntry;

class ChatCreatedListener implements ChatManagerListener {
	final ChatConnection chatConnection;
	
	ChatCreatedListener(final ChatConnection chatConnection) {
		this.chatConnection = chatConnection;
	}
	
	@Override
	public void chatCreated(final Chat chat, final boolean local) {
        Log.trace("Chat created " + (local ? "locally with" : "remotely by") + " " + chat.getParticipant());
        // The local user pairs username, the formatted JID from connect, with jid, which holds
        // the user's display name.
        final RosterUser one = new RosterUser(this.chatConnection.username, this.chatConnection.jid);
        final RosterEntry entry = this.chatConnection.getContactManager().getRosterEntry(chat.getParticipant());
        String name = null;
        // A participant absent from the roster gets a null name rather than causing a failure.
        if (entry != null)
        {
            name = entry.getName();
        }
        final RosterUser participant = new RosterUser(chat.getParticipant(), name);

        final SmackChatSession session = new SmackChatSession(chat, this.chatConnection, one, participant);
        this.chatConnection.notifyChatCreated(session);
	}
}
