/*
 * Borderless close-style button. Its normal icon is a dimmed close image tinted with the owner's
 * text colour. Its rollover and pressed states use the shared highlighted and pressed tab-close
 * icons. Every icon is sized to 14 pixels scaled by the owner, and all of them are reapplied on
 * each look-and-feel update.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import javax.swing.BorderFactory;
import javax.swing.JButton;

@SuppressWarnings("serial")
class MinimizeButton extends JButton {
    final StudyDescriptionPanel owner;

    MinimizeButton(StudyDescriptionPanel owner) {
        this.owner = owner;
        // JButton's constructor runs updateUI() before the owner is set, so the icons are applied here
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The owner is null during the call from JButton's constructor, so the icons are only
        // installed once it exists.
        if (owner == null) {
            return;
        }
        setIcon(GuiUtilities.getColoredImageIcon(
                Icons.getScaledIcon("panelCloseButtonDimmed.png", owner.scale(14), owner.scale(14)),
                owner.getTextColor()));
        setRolloverIcon(new ScaledImageIcon(StudyDescriptionPanel.CLOSE_HIGHLIGHT_ICON, owner.scale(14), owner.scale(14)));
        setPressedIcon(new ScaledImageIcon(StudyDescriptionPanel.CLOSE_PRESSED_ICON, owner.scale(14), owner.scale(14)));
        // This border gives two pixels of top padding only, with zero on the other three sides.
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        setContentAreaFilled(false);
    }
}
