/*
 * Builds UiColorScheme instances from three fixed colours.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

public final class UiColorSchemeFactory {

    private UiColorSchemeFactory() {
    }

    public static UiColorScheme createScheme(final Color foreground, final Color background, final Color border) {
        // The anonymous scheme captures the arguments as given, nulls included, and returns the
        // same colours on every call, unlike a ColorProvider.
        return new UiColorScheme() {
            @Override
            public Color getForegroundColor() {
                return foreground;
            }

            @Override
            public Color getBackgroundColor() {
                return background;
            }

            @Override
            public Color getBorderColor() {
                return border;
            }
        };
    }
}
