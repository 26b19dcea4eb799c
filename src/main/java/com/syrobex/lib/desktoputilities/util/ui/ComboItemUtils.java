package com.syrobex.lib.desktoputilities.util.ui;

import com.google.common.base.Optional;

import java.awt.Dimension;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.plaf.metal.MetalSeparatorUI;

/**
 * Utilities to create certain common {@link ComboItem}s
 */
public class ComboItemUtils {
    private static final int HGAP = 3;
    private static final int VGAP = 1;

    /**
     * Build a {@link ComboItem} for a label.
     * @param label  label name
     *
     * @return a {@link ComboItem} that will  display a label
     */
    public static ComboItem createLabelItem(final String label) {
        // Every label item has the id "label", so all label items are equal and hash alike,
        // whatever their text.
        return new CustomComboItem("label", createLabel(label));
    }

    /**
     * Build a {@link ComboItem} for a separator.
     *
     * @return a {@link ComboItem} that will be used to display a separator
     */
    public static ComboItem createSeparator() {
        JSeparator sep = new JSeparator() {
            @Override
            public void updateUI() {
                setUI(new MetalSeparatorUI() {
                    @Override
                    public Dimension getPreferredSize(JComponent d) {
                        // Height 8 and width 0, so the separator asks for no width of its own.
                        return new Dimension(0, 8);
                    };

                    @Override
                    public void paint(Graphics g, JComponent c) {
                        Dimension size = c.getSize();
                        g.setColor(c.getForeground());
                        // One line at y = 4, halfway down the 8-pixel height, in the foreground
                        // colour.
                        g.drawLine(0, 4, size.width, 4);
                    };
                });
            }
        };

        // Likewise all separator items share one id and are equal to each other.
        return new CustomComboItem("Separator", sep);
    }

    /** Create a new {@link JLabel} appropriate for combo popup items */
    public static JLabel createLabel(String text, Optional<ImageIcon> image) {
        JLabel label = new JLabel(text);
        // Opaque so that a background colour set on the label is painted.
        label.setOpaque(true);
        // 1 pixel above and below, 3 pixels left and right.
        label.setBorder(BorderFactory.createEmptyBorder(VGAP, HGAP, VGAP, HGAP));
        label.setIcon(image.orNull());
        return label;
    }

    private static JLabel createLabel(String text) {
        return createLabel(text, Optional.<ImageIcon>absent());
    }

    static class CustomComboItem extends AbstractComboItem {
        private final JComponent mItemComponent;

        public CustomComboItem(String id, JComponent itemComponent) {
            super(id);
            mItemComponent = itemComponent;
        }

        @Override
        public JComponent getComponent(Color normalBackground, Color selectedBackground, Color normalForeground,
                Color selectedForeground, boolean cellHasFocus) {
            // Always the same component instance; the colours and focus flag are ignored.
            return mItemComponent;
        }

        /** Not used for rendering, so always empty */
        @Override
        public final String toString() {
            return "";
        }
    };


}
