package com.syrobex.lib.desktoputilities.filtering;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Paints only the icon: no background, whether pressed or selected.
 */
class TodaysFilterSelector$NoBackgroundToggleButtonUI extends BasicToggleButtonUI {

    @Override
    protected void paintButtonPressed(final Graphics inGraphics, final AbstractButton inButton) {
    }
}
