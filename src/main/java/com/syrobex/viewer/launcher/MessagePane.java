package com.syrobex.viewer.launcher;

import MelvaVo.HyperlinkActivator;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextPane;

/**
 * Holds the status message shown on the login screen in an html text pane. Notifies listeners when the text changes.
 */
public class MessagePane {

    private final JTextPane textPane;
    private final List<MessageListener> listeners;
    private String message;

    public MessagePane() {
        textPane = new JTextPane();
        // Links in the message are drawn white.
        textPane.addHyperlinkListener(new HyperlinkActivator(Color.WHITE, Color.WHITE));
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setOpaque(false);
        textPane.setFocusable(false);
        listeners = new ArrayList<MessageListener>();
        // The pane starts cleared, with no listeners registered yet.
        clearMessage();
    }

    /** Returns the component associated with this status message. */
    public JComponent getComponent() {
        return textPane;
    }

    /** Updates the message. */
    public void setMessage(String message) {
        // null is rejected; clearMessage is the way to remove a message.
        Preconditions.checkNotNull(message, "You probably meant to use clearMessage()");
        // Setting the same text again neither updates the pane nor notifies listeners.
        // clearMessage, by contrast, always notifies.
        if (message.equals(this.message)) {
            return;
        }
        this.message = message;
        updateText(message);
    }

    /**
     * Removes any existing message.
     */
    public void clearMessage() {
        message = null;
        updateText(null);
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /** Returns {@code true} if this pane is not showing a message. */
    public boolean isCleared() {
        return message == null;
    }

    /** Updates the text shown and notifies the listeners. */
    private void updateText(String text) {
        textPane.setText(text);
        // Listeners are notified while the pane is hidden if there is no text.
        textPane.setVisible(text != null);
        // Iterating over a copy lets a listener add listeners during notification without a
        // ConcurrentModificationException.
        for (MessageListener listener : new ArrayList<MessageListener>(listeners)) {
            listener.onMessageChanged();
        }
        // The pane is shown again once all listeners have been notified.
        textPane.setVisible(true);
    }
}
