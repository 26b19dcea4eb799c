/*
 * Read-only set of three panel colours, built by UiColorSchemeFactory.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

/**
 * The colours a panel is drawn with: text, background and border. A null colour means the usual one.
 */
public interface UiColorScheme {

    Color getForegroundColor();

    Color getBackgroundColor();

    Color getBorderColor();
}
