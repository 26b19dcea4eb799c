/*
 * Metal toggle-button look whose selected background comes from the theme key
 * worklist.filters.button.selected.background, falling back to Metal's own select color.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

class GroupToggleButtonUI extends MetalToggleButtonUI {

	final GroupToggleButton button;
	
	GroupToggleButtonUI(GroupToggleButton owner) {
		this.button = owner;
	}
	
	@Override
	protected Color getSelectColor() {
		return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
	}
}
