/*
 * Attaches a RollOverListener to a component. On mouse entry it saves the background and opacity
 * and paints the roll-over colour; on exit, or when the effect is disabled, it puts them back.
 * Enabling always removes an earlier listener first, so a component never carries two effects.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Highlights a component while the mouse is over it: its background turns to the roll-over colour and it becomes
 * opaque, then both go back when the mouse leaves.
 */
public final class RollOverUtilities {

    private RollOverUtilities() {
    }

    public static void enableRollOverEffect(JComponent component) {
        // The default colour is "Button.select", falling back to "control", and may be null when
        // the look and feel defines neither.
        enableRollOverEffect(component, getDefaultRollOverColor());
    }

    public static void enableRollOverEffect(JComponent component, Color rollOverColor) {
        disableRollOverEffect(component);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setRolloverEnabled(true);
            ((AbstractButton) component).setContentAreaFilled(false);
        }
        component.addMouseListener(new RollOverListener(component, rollOverColor));
    }

    /**
     * Removes the effect and puts back the colours the component had before the mouse entered.
     */
    public static void disableRollOverEffect(JComponent component) {
        // getMouseListeners returns an array, so listeners can be removed while looping over it.
        for (MouseListener listener : component.getMouseListeners()) {
            // Restoring before removal means a component taken out of the effect while highlighted
            // is not left highlighted.
            if (listener instanceof RollOverListener) {
                ((RollOverListener) listener).restore();
                component.removeMouseListener(listener);
            }
        }
    }

    public static JLabel createLabelWithRollOverEffect() {
        JLabel label = new JLabel();
        enableRollOverEffect(label);
        return label;
    }

    private static Color getDefaultRollOverColor() {
        Color color = UIManager.getColor("Button.select");
        return color == null ? UIManager.getColor("control") : color;
    }

    private static final class RollOverListener extends MouseAdapter {
        private final JComponent mComponent;
        private final Color mRollOverColor;
        private Color mSavedBackground;
        private boolean mSavedOpaque;
        /**
         * True between a handled entry and the matching restore. It stops a repeated entry from
         * saving the highlight colour as the original, and stops restore from running twice.
         */
        private boolean mRolledOver = false;

        RollOverListener(JComponent component, Color rollOverColor) {
            mComponent = component;
            mRollOverColor = rollOverColor;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // A disabled component is not highlighted. If it is disabled while already
            // highlighted, the exit still restores it.
            if (mRolledOver || !mComponent.isEnabled()) {
                return;
            }
            mSavedBackground = mComponent.getBackground();
            mSavedOpaque = mComponent.isOpaque();
            mRolledOver = true;
            mComponent.setBackground(mRollOverColor);
            mComponent.setOpaque(true);
            mComponent.repaint();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            restore();
        }

        void restore() {
            if (!mRolledOver) {
                return;
            }
            mRolledOver = false;
            mComponent.setBackground(mSavedBackground);
            mComponent.setOpaque(mSavedOpaque);
            mComponent.repaint();
        }
    }
}
