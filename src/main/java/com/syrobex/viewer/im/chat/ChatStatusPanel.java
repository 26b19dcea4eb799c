/*
 * A panel holding one label whose text and colour are set together, and which can be shown or
 * hidden.
 */
package com.syrobex.viewer.im.chat;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

class ChatStatusPanel extends JPanel {

    private final JLabel label = new JLabel();

    public ChatStatusPanel() {
        addLabel();
    }

    public void setText(final String text) {
        // A new JLabel's foreground gives the current look and feel's default text colour.
        setTextWithColor(text, new JLabel().getForeground());
    }

    public void setTextWithColor(final String text, final Color color) {
        this.label.setForeground(color);
        this.label.setText(text);
    }

    public void setPanelVisible(final boolean visible) {
        this.setVisible(visible);
    }

    private void addLabel() {
        this.add(label);
    }
}
