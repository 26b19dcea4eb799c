/*
 * Builds the branding pieces of the login window from the branding service and theme colors: the
 * left logo, the header image, and a title block with product name, version and tagline. Every
 * call creates fresh components.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.BuildFlags;

import Viewer.Util.ViewerServiceHub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LoginBranding
{
    private static final String APP_NAME = "MelvaVo"; //$NON-NLS-1$
    private static final String VERSION_FORMAT = "Version %s"; //$NON-NLS-1$
    private static final String TAGLINE = "Part of INTELEPACS";

    public static JComponent createLogoPanel()
    {
        JComponent component = new JPanel(new GridBagLayout());
        component.setOpaque(false);

        component.add(createProductLogo(), new GridBagBuilder().setLocation(0, 0).getConstraints());

        return component;
    }

    public static JComponent createBackgroundLabel()
    {
        ImageIcon icon = ViewerServiceHub.getInstance().getBranding().getHeaderImage();
        return new JLabel(icon);
    }

    public static JComponent createTitlePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(0, 0, 0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(1, 1);

        // Next free grid row; the optional second version line pushes the tagline down by one.
        int lineNumber = 0;
        panel.add(createTitleLabel(APP_NAME), builder.setLocation(0, lineNumber++).getConstraints());

        String versionString = String.format(VERSION_FORMAT, BuildFlags.getFullVersionWithPlatform());
        JLabel versionLabel = createVersionLabel(versionString);
        panel.add(versionLabel, builder.setLocation(0, lineNumber++).getConstraints());
        // For a development version containing '(', the parenthesised part moves to its own line,
        // so "Version 5.1 (development x64)" becomes "Version 5.1 " above "(development x64)".
        int j = versionString.indexOf('(');
        if (versionString.contains("development") && j >= 0) {
            versionLabel.setText(versionString.substring(0, j));
            panel.add(createVersionLabel(versionString.substring(j)), builder.setLocation(0, lineNumber++).getConstraints());
        }

        panel.add(createSubtitleLabel(TAGLINE), builder.setLocation(0, lineNumber++).getConstraints());
        return panel;
    }

    /**
     * Same theme color as the title; only the size differs, 14 points against the title's 20.
     */
    private static JLabel createSubtitleLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setForeground(ThemeUtils.getThemeColor("Login.MelvaVo.foreground", Color.white));
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 14.0f));

        return label;
    }

    private static JLabel createTitleLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setForeground(ThemeUtils.getThemeColor("Login.MelvaVo.foreground", Color.white));
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 20.0f));

        return label;
    }

    private static JLabel createVersionLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
        // Version text is 9 points, with its own theme color.
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 9.0f));

        return label;
    }

    private static JComponent createProductLogo()
    {
        ImageIcon icon = ViewerServiceHub.getInstance().getBranding().getLeftLogo();
        JLabel label = new JLabel(icon);
        // Pins the preferred size to the icon's own dimensions.
        label.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        return label;
    }
}
