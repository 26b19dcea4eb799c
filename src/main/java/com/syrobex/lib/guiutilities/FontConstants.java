/*
 * Shared plain Dialog fonts at 12, 14, 18 and 22 points, created once when the class loads.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Font;

/**
 * The fonts of the program's text, from the regular size up.
 */
public final class FontConstants {

    /**
     * Dialog is a Java logical font name, so it maps to some installed font on every platform.
     */
    private static final String FAMILY = Font.DIALOG;

    public static final Font MEDIUM_FONT = new Font(FAMILY, Font.PLAIN, 12);
    public static final Font LARGE_FONT = new Font(FAMILY, Font.PLAIN, 14);
    public static final Font XXLARGE_FONT = new Font(FAMILY, Font.PLAIN, 18);
    public static final Font XXXLARGE_FONT = new Font(FAMILY, Font.PLAIN, 22);

    private FontConstants() {
    }
}
