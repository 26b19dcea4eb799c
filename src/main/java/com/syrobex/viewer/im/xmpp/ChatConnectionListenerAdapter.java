/*
 * Gives empty bodies to nine ChatConnectionListener callbacks, so a listener can extend this class
 * and override only the events it handles. The class is abstract even though it declares no
 * abstract method, so it is used only through subclasses.
 */
package com.syrobex.viewer.im.xmpp;

/**
 * A ChatConnectionListener that ignores every event; subclasses override the ones they need.
 */
public abstract class ChatConnectionListenerAdapter implements ChatConnectionListener {

    @Override
    public void onConnect(ChatConnection connection) {
    }

    @Override
    public void onAccountReady(String user, ChatConnectionFeatures features) {
    }

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void onNotification(ChatSession notification) {
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }
}
