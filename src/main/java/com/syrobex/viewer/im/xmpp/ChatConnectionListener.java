package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionListener;

/**
* A listener that provides notification of a successful authentication or connection.
*/
public interface ChatConnectionListener extends ConnectionListener {

    /**
     * Adds connect, account-ready, error and notification callbacks to Smack's ConnectionListener.
     */
    public void onConnect(ChatConnection connection);

    public void onAccountReady(String user, ChatConnectionFeatures features);

    public void onError(Exception error);

    public void onNotification(ChatSession notification);

}
