package com.syrobex.lib.desktoputilities.util.ui;

import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.color.ColorUtilities;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * When a button is transparent it's sometimes necessary to paint the background of the button.
 */
@SuppressWarnings("serial")
public class TransparencyEnabledButton extends JButton {

    public TransparencyEnabledButton() {
        this(null);
    }

    public TransparencyEnabledButton(Action action) {
        super(action);
        // Stops the look and feel filling the content area; paintComponent fills with the
        // background colour instead.
        setContentAreaFilled(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Fill first so the text and icon drawn by super end up on top.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        super.paintComponent(g);
    }

    /**
     * Creates a button that will change colors in a roll over event
     *
     * @param action action to create button with
     * @return roll over button
     */
    public static JButton createRollOverButton(Action action) {
        JButton button = new TransparencyEnabledButton(action);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setBackground(ColorUtilities.TRANSPARENT_COLOR);

        final Color rolledOver = ColorUtilities.getBackgroundColor().brighter();
        RollOverUtilities.enableRollOverEffect(button, rolledOver);

        // Freezes the current size, so later text or icon changes do not resize the button.
        button.setPreferredSize(button.getPreferredSize());

        return button;
    }
}
