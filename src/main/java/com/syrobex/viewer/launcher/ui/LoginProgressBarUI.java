/*
 * Progress bar delegate that sets the theme colours when it is installed and paints a determinate
 * bar as a plain filled rectangle. The text colours are swapped so that a painted string can be
 * read over both the filled and the empty parts.
 */
package com.syrobex.viewer.launcher.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/** Flat progress bar for the login screen: the bar in the panel's foreground colour on its background. */
public class LoginProgressBarUI extends BasicProgressBarUI {

    @Override
    protected void installDefaults() {
        super.installDefaults();
        progressBar.setOpaque(false);
        progressBar.setForeground(ThemeUtils.getThemeColor("Login.Panel.foreground", Color.RED));
        progressBar.setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
    }

    @Override
    protected Color getSelectionBackground() {
        // BasicProgressBarUI uses this colour for text over the unfilled part, which here is the
        // bar colour.
        return progressBar.getForeground();
    }

    @Override
    protected Color getSelectionForeground() {
        return progressBar.getBackground();
    }

    /** Paints only the filled part; the rest is left to the panel behind the bar. */
    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {
        Insets b = progressBar.getInsets();
        // Inner size after the insets are removed; when either size is zero or negative, nothing
        // is painted.
        int width = progressBar.getWidth() - b.left - b.right;
        int height = progressBar.getHeight() - b.top - b.bottom;
        if (width <= 0 || height <= 0) {
            return;
        }
        // getAmountFull turns the model's value into a filled width in pixels within this inner
        // width.
        int amountFull = getAmountFull(b, width, height);
        g.setColor(progressBar.getForeground());
        g.fillRect(b.left, b.top, amountFull, height);
        if (progressBar.isStringPainted()) {
            paintString(g, b.left, b.top, width, height, amountFull, b);
        }
    }
}
