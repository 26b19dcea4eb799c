package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Shows nothing while unlocked and idle, a shaded link icon on hover, and a darker one when
 * locked, hovered or not.
 */
class TodaysFilterSelector$LinkToggleButton extends JToggleButton {
    /**
     * All icons are loaded at 20×20 so the toggle keeps the same size in every state.
     */
    private static final int ICON_SIZE = 20;

    private static final Icon TRANSPARENT_ICON = DesktopUtilitiesGuiCache.loadImage("transparent.png", ICON_SIZE, ICON_SIZE);

    private static final Icon HOVER_LINK_ICON = DesktopUtilitiesGuiCache.loadImage("link-shade1.png", ICON_SIZE, ICON_SIZE);

    private static final Icon SELECTED_LINK_ICON = DesktopUtilitiesGuiCache.loadImage("link-shade2.png", ICON_SIZE, ICON_SIZE);

    public TodaysFilterSelector$LinkToggleButton(final ActionListener inActionListener) {
        setBorder(BorderFactory.createEmptyBorder());
        setIcon(TRANSPARENT_ICON);
        setSelectedIcon(SELECTED_LINK_ICON);
        setRolloverIcon(HOVER_LINK_ICON);
        setRolloverSelectedIcon(SELECTED_LINK_ICON);
        setOpaque(false);
        setFocusPainted(false);
        // An alpha of 1 out of 255 makes the background practically invisible.
        setBackground(new Color(0, 0, 0, 1));
        addActionListener(inActionListener);
    }

    /**
     * Always installs this UI, whatever the current look and feel.
     */
    @Override
    public void updateUI() {
        setUI(new TodaysFilterSelector$NoBackgroundToggleButtonUI());
    }
}
