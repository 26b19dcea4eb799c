package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Metal toggle button whose selected background comes from the theme. The color is public so the
 * button can derive its roll-over color from it.
 */
class TodaysFilterSelector$FilterButtonMetalToggleButtonUI extends MetalToggleButtonUI {

    @Override
    public Color getSelectColor() {
        return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
    }
}
