package com.syrobex.viewer.launcher;

/** Interface for a component that can respond to message changes in text components shown on the login screen. */
public interface MessageListener {
    /**
     * Called after the text has been replaced. The pane is visible during the call only when there
     * is text.
     */
    void onMessageChanged();
}
