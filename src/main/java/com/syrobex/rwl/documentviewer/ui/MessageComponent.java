/*
 * Displays one message as a centred, bold, large-font label with an optional icon. The panel
 * serves as its own RenderedComponent, so the document viewer can place it where a rendered
 * document would go.
 */
package com.syrobex.rwl.documentviewer.ui;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.rwl.workflow.scanneddoc.ui.RenderedComponent;

import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Document viewer component that wraps a message in a label.
 *
 */
public class MessageComponent extends JPanel implements RenderedComponent<JComponent> {

    public MessageComponent(String message) {
        this(message, null);
    }

    public MessageComponent(String message, Icon icon) {
        // A CardLayout with one card makes the label fill the whole panel, so its centring applies
        // to the full area.
        setLayout(new CardLayout());
        JLabel label = new JLabel(message, icon, SwingConstants.CENTER);
        label.setIconTextGap(10);
        label.setFont(FontConstants.LARGE_FONT.deriveFont(Font.BOLD));
        add(label, "label");
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
