/*
 * Wraps a component in a padded panel styled from a colour scheme, with an optional bold title
 * above it. The scheme must not be null, but any of its colours may be.
 */
package com.syrobex.lib.guiutilities;

import com.syrobex.lib.guiutilities.color.UiColorScheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Shows a component in a box drawn with the colours of a scheme, under a bold title when one is given.
 */
public class BoxUIDecorator extends JPanel {

    public BoxUIDecorator(JComponent component, String title, UiColorScheme colorScheme) {
        // The vertical gap of 3 pixels separates the title from the component.
        super(new BorderLayout(0, 3));
        Color border = colorScheme.getBorderColor();
        // A scheme without a border colour falls back to an etched border. The inner empty border
        // pads the content by 3 pixels at the top and 5 on the other sides.
        Border line = border == null ? BorderFactory.createEtchedBorder() : BorderFactory.createLineBorder(border);
        setBorder(BorderFactory.createCompoundBorder(line, BorderFactory.createEmptyBorder(3, 5, 5, 5)));
        if (colorScheme.getBackgroundColor() != null) {
            setBackground(colorScheme.getBackgroundColor());
        } else {
            // With no background colour the panel is left transparent, so its parent shows
            // through.
            setOpaque(false);
        }
        if (title != null) {
            JLabel titleLabel = new JLabel(title);
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
            if (colorScheme.getForegroundColor() != null) {
                titleLabel.setForeground(colorScheme.getForegroundColor());
            }
            add(titleLabel, BorderLayout.NORTH);
        }
        add(component, BorderLayout.CENTER);
    }
}
