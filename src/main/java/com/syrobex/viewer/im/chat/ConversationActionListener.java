/*
 * Two callbacks, one for each conversation button, each given the Conversation the action
 * concerns.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.Conversation;

/**
 * Receives the two button actions of a ConversationView, called once per registered listener in
 * order of registration.
 */
public interface ConversationActionListener {

    public abstract void askForPhone(Conversation conversation);

    public abstract void sendLinkToCurrentStudy(Conversation conversation);
}
