/*
 * Paints a two-color linear gradient as the panel's whole background in place of the usual flat
 * fill. Child components are painted over it as usual.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel whose background runs from a start color at the top (or left) to an end color at the
 * bottom (or right).
 */
public class GradientPanel extends JPanel {

    private final Color mStartColor;
    private final Color mEndColor;
    private final GradientOrientation mOrientation;

    public GradientPanel(Color startColor, Color endColor, GradientOrientation orientation) {
        mStartColor = startColor;
        mEndColor = endColor;
        mOrientation = orientation;
    }

    /**
     * A panel that is not opaque paints no background at all.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        if (!isOpaque()) {
            return;
        }
        // Paints on a copy so the paint set here does not leak into the caller's Graphics.
        Graphics2D g2 = (Graphics2D) graphics.create();
        // Vertical runs the gradient from (0, 0) to (0, height) and horizontal from (0, 0) to
        // (width, 0). On a 300 by 200 vertical panel, the start color is at the top edge and the
        // end color at y = 200.
        float endX = mOrientation == GradientOrientation.HORIZONTAL ? getWidth() : 0;
        float endY = mOrientation == GradientOrientation.VERTICAL ? getHeight() : 0;
        g2.setPaint(new GradientPaint(0, 0, mStartColor, endX, endY, mEndColor));
        // Fills the whole panel; along the axis the gradient does not span, the color stays
        // constant.
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }

    public enum GradientOrientation {
        VERTICAL, HORIZONTAL
    }
}
