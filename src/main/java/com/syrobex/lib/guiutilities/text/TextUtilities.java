/*
 * Joins messages into lines no wider than a pixel limit, measuring each string with
 * SwingUtilities.computeStringWidth against the given FontMetrics.
 */
package com.syrobex.lib.guiutilities.text;

import StringUtilities.StringJoin;

import java.awt.FontMetrics;

import javax.swing.SwingUtilities;

public final class TextUtilities {
    private TextUtilities() {}

    public static String joinMultiLine(final Iterable<String> messages, final String separation, final int maxWidth,
                                       final FontMetrics font) {
        // Widths are pixels of the given FontMetrics, so maxWidth must be given in pixels too.
        return StringJoin.joinMultiline(
                messages,
                separation,
                maxWidth,
                stringMessage -> SwingUtilities.computeStringWidth(font, stringMessage)
        );
    }
}
