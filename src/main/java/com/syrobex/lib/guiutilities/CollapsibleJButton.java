/*
 * Turns hideActionText on and off according to the width the button is laid out at, and reports
 * sizes so that layouts keep offering room for the full text.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that hides its text and shows only its icon while it is given less width than the
 * text needs. Its preferred size stays the full one, so it shows the text again once it has room.
 */
public class CollapsibleJButton extends JButton {

    private Dimension mFullPreferredSize;

    public CollapsibleJButton(Action action) {
        super(action);
    }

    @Override
    public Dimension getPreferredSize() {
        // While the text is hidden, the cached full size is kept, because the superclass would
        // then measure only the icon. While the text is shown, the size is measured again so that
        // text changes are picked up.
        if (!getHideActionText() || mFullPreferredSize == null) {
            mFullPreferredSize = super.getPreferredSize();
        }
        return new Dimension(mFullPreferredSize);
    }

    @Override
    public Dimension getMinimumSize() {
        if (getIcon() == null) {
            return super.getMinimumSize();
        }
        int iconWidth = getIcon().getIconWidth() + getInsets().left + getInsets().right;
        // The icon plus the left and right insets, but never more than the full preferred width.
        return new Dimension(Math.min(iconWidth, getPreferredSize().width), getPreferredSize().height);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Measured before the new bounds apply. Example: with an icon and a full width of 120, a
        // width of 80 hides the text and a width of 130 shows it again.
        Dimension full = getPreferredSize();
        super.setBounds(x, y, width, height);
        boolean collapse = getIcon() != null && width < full.width;
        if (collapse != getHideActionText()) {
            setHideActionText(collapse);
        }
    }
}
