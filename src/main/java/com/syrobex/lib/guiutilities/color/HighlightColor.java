/*
 * Immutable pair of optional text colours; the no-argument constructor gives a highlight that
 * changes neither colour.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

/**
 * A foreground and a background colour for highlighted text; either may be null, meaning the usual colour.
 */
public class HighlightColor {

    /**
     * Null stands for the usual colour, so readers must check before painting with it.
     */
    private final Color mForegroundColor;
    private final Color mBackgroundColor;

    public HighlightColor() {
        this(null, null);
    }

    public HighlightColor(Color foregroundColor, Color backgroundColor) {
        mForegroundColor = foregroundColor;
        mBackgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return mForegroundColor;
    }

    public Color getBackgroundColor() {
        return mBackgroundColor;
    }
}
