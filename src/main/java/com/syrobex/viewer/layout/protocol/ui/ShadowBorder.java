/*
 * Paints two filled strips in the given color and reserves space for them on the right and bottom
 * only. For width 100, height 50 and thickness 3, the right strip is (97, 3, 3, 47) and the bottom
 * strip is (3, 47, 97, 3).
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A drop shadow of the given thickness along the right and bottom edges, offset by the thickness
 * from the top and left so that the content seems lifted.
 */
public class ShadowBorder extends AbstractBorder {

    private final Color mColor;
    private final int mThickness;

    public ShadowBorder(final Color color, final int thickness) {
        mColor = color;
        mThickness = thickness;
    }

    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width,
            final int height) {
        // The Graphics is shared with the rest of the component's painting, so its color is
        // restored afterwards.
        final Color oldColor = g.getColor();
        g.setColor(mColor);
        g.fillRect(x + width - mThickness, y + mThickness, mThickness, height - mThickness);
        g.fillRect(x + mThickness, y + height - mThickness, width - mThickness, mThickness);
        g.setColor(oldColor);
    }

    @Override
    public Insets getBorderInsets(final Component c) {
        // The top and left insets are 0, so content starts at the edge and the shadow takes space
        // only on the right and bottom.
        return new Insets(0, 0, mThickness, mThickness);
    }

    @Override
    public Insets getBorderInsets(final Component c, final Insets insets) {
        // Fills the caller's Insets instead of allocating a new one.
        insets.set(0, 0, mThickness, mThickness);
        return insets;
    }
}
