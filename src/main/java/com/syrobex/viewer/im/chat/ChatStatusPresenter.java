/*
 * Drives a status panel: info messages show in yellow, errors in red, and clearing sets empty text
 * in the default label colour.
 */
package com.syrobex.viewer.im.chat;

import java.awt.Color;

import javax.swing.JComponent;

public class ChatStatusPresenter {

    private final ChatStatusPanel panel = new ChatStatusPanel();

    public JComponent getComponent() {
        return panel;
    }

    public void clearStatus() {
        panel.setText("");
    }

    public void showInfo(final String status) {
        panel.setTextWithColor(status, Color.YELLOW);
    }

    public void showError(final String status) {
        panel.setTextWithColor(status, Color.RED);
    }

    public void setPanelVisible(final boolean visible) {
        panel.setPanelVisible(visible);
    }
}
