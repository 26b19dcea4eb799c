/*
 * SeekBar built on the given range model and drawn in the player panel's accent color.
 */
package com.syrobex.viewer.screencapture.player;

import MelvaVo.SeekBar;

import javax.swing.BoundedRangeModel;

class SeekSlider extends SeekBar {
    public SeekSlider(BoundedRangeModel newModel) {
        super(newModel);
        setForeground(PlayerPanel.ACCENT_COLOR);
    }
}
