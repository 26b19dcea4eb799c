/*
 * A borderless icon button that opens a given popup menu below itself when pressed.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

class PopupMenuButton extends JButton {
    public PopupMenuButton(String toolTipText, ImageIcon buttonIcon, final JPopupMenu popup) {
        super(buttonIcon);
        setEnabled(true);
        setMargin(new Insets(0, 0, 0, 0));
        setRequestFocusEnabled(false);
        setToolTipText(toolTipText);

        // The menu opens on mouse press, so it appears without waiting for release.
        MouseListener listener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(popup);
            }
        };

        addMouseListener(listener);
    }

    protected void showMenu(final JPopupMenu popup) {
        // A disabled button opens no menu.
        if(!isEnabled()) {
            return;
        }
        // The menu is placed at the button's left edge. It is shifted down by the button's y
        // position plus its height, in the button's own coordinates.
        popup.show(this, 0, getY() + getHeight());
    }
}
