/*
 * A JPanel with the given layout that reads the login theme colours again in updateUI and becomes
 * opaque. Because the JPanel constructor also calls updateUI, the colours apply from construction
 * and again after each look-and-feel change.
 */
package com.syrobex.viewer.launcher.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** The content panel of the login windows, painted in the login screen's background colour. */
public class LoginPanel extends JPanel {

    public LoginPanel(LayoutManager layout) {
        super(layout);
    }

    /** The theme colour is reapplied on every look-and-feel change. */
    @Override
    public void updateUI() {
        super.updateUI();
        setOpaque(true);
        setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
        setForeground(ThemeUtils.getThemeColor("Login.Panel.foreground", Color.RED));
    }
}
