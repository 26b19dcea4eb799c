package com.syrobex.viewer.im.model;

public interface ChatManager {

    /**
     * Send a presence out of band
     */
    void sendPresenceRequest(ContactInfo contactInfo);

    /**
     * Missing channels for the contact are opened first. The message is sent once the conversation
     * is available.
     */
    void sendMessage(ContactInfo contactInfo, MessageSource messageSource);

    /**
     * Add the listener to this {@link ChatManager}.
     * 
     * @param l
     */
    void addListener(ChatListener l);

    void removeListener(ChatListener l);

    /**
     * Start up the system.
     */
    void connect();

    /**
     * Shutdown the system and release any resources.
     */
    void disconnect();

}
