/*
 * Borderless, unfilled button whose icon is the load-study image, scaled to 14 pixels by the owner
 * and tinted with the owner's text colour. The icon is reapplied on every look-and-feel update.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import javax.swing.BorderFactory;
import javax.swing.JButton;

@SuppressWarnings("serial")
class LoadStudyButton extends JButton {
    final StudyDescriptionPanel owner;

    LoadStudyButton(StudyDescriptionPanel owner) {
        this.owner = owner;
        // JButton's constructor runs updateUI() before the owner is set, so the icon is applied here
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The owner is still null during the call from JButton's constructor, so styling waits for
        // the explicit call in this constructor.
        if (owner == null) {
            return;
        }
        setIcon(GuiUtilities.getColoredImageIcon(Icons.getScaledIcon("load_study.png", owner.scale(14), owner.scale(14)),
                owner.getTextColor()));
        setBorder(BorderFactory.createEmptyBorder());
        setContentAreaFilled(false);
    }
}
