/*
 * Holds color schemes for desktop panels, built once when the class loads. The box scheme reads
 * the theme colors at that moment, with blue and black as the fallbacks passed to the theme
 * lookup, so later theme changes do not reach it.
 */
package com.syrobex.lib.desktoputilities.util;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

import java.awt.Color;

/**
 * Color schemes shared by the desktop panels.
 */
public final class ColorSchemeUtils {

	/**
	 * The scheme of boxed panels: the theme's group title color and group border, on the default
	 * background.
	 */
	public static final UiColorScheme DEFAULT_BOX_SCHEME = UiColorSchemeFactory.createScheme(
			ThemeUtils.getThemeColor("Group.Font.Color", Color.BLUE), null,
			ThemeUtils.getThemeColor("Group.Border.shadow", Color.BLACK));

	private ColorSchemeUtils() {
	}
}
