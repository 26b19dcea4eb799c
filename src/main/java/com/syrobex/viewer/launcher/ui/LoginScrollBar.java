/*
 * Scroll bar that installs its own BasicScrollBarUI on every updateUI. The UI paints the thumb and
 * the track each in a single theme colour. It replaces both arrow buttons with zero-size buttons,
 * so only the track and thumb take space.
 */
package com.syrobex.viewer.launcher.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/** A thin scroll bar without arrow buttons, in the login screen's colours. */
public class LoginScrollBar extends JScrollBar {

    @Override
    public void updateUI() {
        // A new anonymous UI is set each time, so a look-and-feel change does not install the
        // look-and-feel's own scroll bar UI.
        setUI(new BasicScrollBarUI() {
            @Override
            protected void configureScrollBarColors() {
                thumbColor = ThemeUtils.getThemeColor("Login.Panel.foreground", Color.RED);
                // All thumb shade colours equal the thumb colour, so the thumb is drawn flat.
                thumbDarkShadowColor = thumbColor;
                thumbHighlightColor = thumbColor;
                thumbLightShadowColor = thumbColor;
                trackColor = ThemeUtils.getThemeColor("Login.Panel.background", Color.RED);
                trackHighlightColor = trackColor;
            }

            @Override
            protected JButton createDecreaseButton(int orientation) {
                return createEmptyButton();
            }

            @Override
            protected JButton createIncreaseButton(int orientation) {
                return createEmptyButton();
            }
        });
        setOpaque(false);
    }

    /**
     * All three sizes are zero, so layouts give the button no space.
     */
    private static JButton createEmptyButton() {
        JButton button = new JButton();
        Dimension none = new Dimension(0, 0);
        button.setPreferredSize(none);
        button.setMinimumSize(none);
        button.setMaximumSize(none);
        return button;
    }
}
