package com.syrobex.viewer.launcher;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalButtonUI;

/** Button UI for the login dialog buttons. Draws a dashed focus ring. */
class FocusRingButtonUI extends MetalButtonUI {
    /** Stroke for the dashed focus lines. */
    private static final BasicStroke dashedStroke =
        new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[] { 1 }, 0);
    /** Number of pixels the dashed rectangle extends horizontally beyond the text rectangle. */
    private static final int focusInset = 2;

    /** @inheritDoc */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b,
            Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        // The text rectangle is tried first. If it is empty, as on an icon-only button, the ring
        // goes around the icon with no extra width.
        if (!drawFocusRect(g, b.getForeground().darker(), textRect, focusInset)) {
            drawFocusRect(g, b.getForeground().darker(), iconRect, 0);
        }
    }

    /**
     * Returns false and draws nothing when the rectangle has zero width or height. glue widens
     * each side: text 40 wide at x=10 with glue 2 gives a ring from x=8 that is 44 wide.
     */
    private boolean drawFocusRect(Graphics g, Color color, Rectangle rect, int glue) {
        if (rect.width != 0 && rect.height != 0) {
            // Drawing happens on a copy, so the stroke and colour changes do not leak into the
            // caller's Graphics.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setStroke(dashedStroke);
            g2d.setColor(color);
            g2d.drawRect(rect.x - glue, rect.y, rect.width + 2 * glue, rect.height);
            g2d.dispose();
            return true;
        }
        return false;
    }
}
