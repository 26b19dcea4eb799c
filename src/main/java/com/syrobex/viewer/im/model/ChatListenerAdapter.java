package com.syrobex.viewer.im.model;

/**
 * Base implementation of {@link ChatListener}. This is intended to be extended by clients that only wish to be aware of
 * some {@link ChatListener} events.
 * 
 */
public class ChatListenerAdapter implements ChatListener {
    /**
     * Default empty non-final constructor
     */
    public ChatListenerAdapter() {
        super();
    }

    /**
     * Every event is a no-op here. Subclasses override only what they need, like the one-shot
     * listener in RosterChatManager.
     */
    @Override
    public void onConversationAvailable(final String remoteUserAddress, final Conversation cm) {
    }

    @Override
    public void onConversationEnded(String addressToSend) {
    }

    @Override
    public void onConversationStarted(String remoteUserAddress) {
    }

    @Override
    public void onContactChanged(ContactInfo contactInfo) {
    }
}
