/*
 * rulerLengthMm picks a round length that fits a side, the private getBoundingBox turns it into a
 * pixel rectangle placed by the margin and edge settings, and drawScale paints line, ticks and
 * label inside that rectangle. The public getBoundingBox unions the per-axis boxes relative to the
 * panel, and drawScales runs the same computation per axis, then shifts each box by the view's
 * origin, so both agree for the same sizes and scales. Color, margin and edge choices are mutable
 * and read on every call; style, axis and opacity are fixed when built.
 */
package com.syrobex.dcmtojpeg.lib;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a ruler along one edge of an image view: a line with ticks, as long as a round number of
 * millimetres, labelled with that length. The scale is the millimetres one pixel spans.
 */
public class ScaleRuler {

    public enum Axis {
        HORIZONTAL,
        VERTICAL,
        /** a ruler along each of the two edges */
        BOTH
    }

    public enum RulerStyle {
        PLAIN,
        /** drawn twice, dark and offset by a pixel first, so it shows on light images too */
        SHADOWED
    }

    /**
     * Ten equal intervals give eleven ticks; every fifth one (both ends and the middle) is
     * MAJOR_TICK long, the rest MINOR_TICK.
     */
    private static final int TICKS = 10;
    /**
     * MAJOR_TICK also sets the ruler's thickness: boxes are MAJOR_TICK + 1 pixels across.
     */
    private static final int MAJOR_TICK = 8;
    private static final int MINOR_TICK = 4;
    /** The ruler takes at most this part of the side it runs along. */
    private static final double MAX_FRACTION = 0.4;

    private final RulerStyle mStyle;
    private final Axis mAxis;
    private final float mOpacity;
    private Color mColor;
    /**
     * Pixels kept between the ruler box and the panel edge it runs along.
     */
    private int mMargin = 10;
    /**
     * By default the horizontal ruler sits at the bottom and the vertical one at the right.
     */
    private boolean mHorizontalAtBottom = true;
    private boolean mVerticalAtLeft = false;

    public ScaleRuler(RulerStyle style, Axis axis, Color color, double opacity) {
        mStyle = style;
        mAxis = axis;
        mColor = color;
        // Clamped to 0..1, the range AlphaComposite.getInstance accepts: 1.5 becomes 1 and -0.2
        // becomes 0.
        mOpacity = (float) Math.max(0, Math.min(1, opacity));
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public void setMargin(int margin) {
        mMargin = margin;
    }

    public void setHorizontalRulerPositionToBottom(boolean atBottom) {
        mHorizontalAtBottom = atBottom;
    }

    public void setVerticalRulerPositionToLeft(boolean atLeft) {
        mVerticalAtLeft = atLeft;
    }

    /** The round length in millimetres, 1, 2 or 5 times a power of ten, that fits the side. */
    static double rulerLengthMm(int sidePixels, double mmPerPixel) {
        // Example: a 512-pixel side at 0.5 mm per pixel allows 512 × 0.4 × 0.5 = 102.4 mm; the
        // power of ten below that is 100, 500 and 200 are too long, so the result is 100 mm.
        double maxMm = sidePixels * MAX_FRACTION * mmPerPixel;
        // The loop tries 5, 2 and 1 times this power, largest first, and returns the first not
        // longer than maxMm; if none fits, the power itself is returned.
        double power = Math.pow(10, Math.floor(Math.log10(maxMm)));
        for (double step : new double[] { 5, 2, 1 }) {
            if (step * power <= maxMm) {
                return step * power;
            }
        }
        return power;
    }

    private Axis[] axes() {
        // BOTH becomes the two single axes, horizontal first, so callers loop over one or two axes
        // the same way.
        return (mAxis == Axis.BOTH) ? new Axis[] { Axis.HORIZONTAL, Axis.VERTICAL } : new Axis[] { mAxis };
    }

    /** Where the rulers are drawn in a panel of the given size; empty if the scale is unknown. */
    public Rectangle getBoundingBox(int panelWidth, int panelHeight, double horizontalScale, double verticalScale) {
        Rectangle result = new Rectangle();
        for (Axis axis : axes()) {
            Rectangle box = getBoundingBox(axis, panelWidth, panelHeight, horizontalScale, verticalScale);
            // An empty box (no usable scale on that axis) is skipped rather than unioned, because
            // union with the zero-size Rectangle at 0,0 would stretch the result to the origin.
            result = result.isEmpty() ? box : box.isEmpty() ? result : result.union(box);
        }
        return result;
    }

    private Rectangle getBoundingBox(Axis axis, int panelWidth, int panelHeight, double horizontalScale,
            double verticalScale) {
        double scale = (axis == Axis.HORIZONTAL) ? horizontalScale : verticalScale;
        // Rejects zero, negative, infinite and NaN scales (the negated comparison is true for
        // NaN), returning an empty box so nothing is drawn on that axis.
        if (!(scale > 0) || Double.isInfinite(scale)) {
            return new Rectangle();
        }
        if (axis == Axis.HORIZONTAL) {
            // Pixel length is the round millimetre length divided by mm per pixel: in the 100 mm
            // example, 200 pixels, centred at x = (512 − 200) / 2 = 156.
            int length = (int) Math.round(rulerLengthMm(panelWidth, scale) / scale);
            int x = (panelWidth - length) / 2;
            // At the bottom the box's top lies MAJOR_TICK plus the margin above the lower edge
            // (512 − 10 − 8 = 494 for a 512-high panel); at the top it starts at the margin.
            int y = mHorizontalAtBottom ? panelHeight - mMargin - MAJOR_TICK : mMargin;
            // The + 1 keeps the end column and the full tick height inside the box: the 200-pixel
            // ruler gives a 201 × 9 box.
            return new Rectangle(x, y, length + 1, MAJOR_TICK + 1);
        }
        int length = (int) Math.round(rulerLengthMm(panelHeight, scale) / scale);
        int y = (panelHeight - length) / 2;
        // Mirrors the horizontal case: centred along the height, MAJOR_TICK + 1 wide, the margin
        // in from the left or right edge.
        int x = mVerticalAtLeft ? mMargin : panelWidth - mMargin - MAJOR_TICK;
        return new Rectangle(x, y, MAJOR_TICK + 1, length + 1);
    }

    /**
     * Draws the rulers in the bounds of the view, their labels in a font scaled by the ui scale.
     */
    public void drawScales(Graphics2D graphics, Rectangle bounds, double horizontalScale, double verticalScale,
            double uiScale) {
        // Each axis is drawn on its own, so one with an unusable scale is skipped while the other
        // still draws.
        for (Axis axis : axes()) {
            drawScale(axis, graphics, bounds, horizontalScale, verticalScale, uiScale);
        }
    }

    private void drawScale(Axis axis, Graphics2D graphics, Rectangle bounds, double horizontalScale,
            double verticalScale, double uiScale) {
        double scale = (axis == Axis.HORIZONTAL) ? horizontalScale : verticalScale;
        Rectangle box = getBoundingBox(axis, bounds.width, bounds.height, horizontalScale, verticalScale);
        if (box.isEmpty()) {
            return;
        }
        // The box was computed from the view's size alone, so it is moved by the view's origin
        // here; the public getBoundingBox gives the same box relative to the view.
        box.translate(bounds.x, bounds.y);
        double lengthMm = rulerLengthMm(axis == Axis.HORIZONTAL ? bounds.width : bounds.height, scale);
        // Lengths of 10 mm or more are labelled in centimetres: 100 mm shows as "10 cm", 5 mm as
        // "5 mm" and 0.5 mm as "0.5 mm".
        String label = (lengthMm >= 10) ? formatLength(lengthMm / 10) + " cm" : formatLength(lengthMm) + " mm";

        // Draws on a copy so the composite, stroke, font and color set here do not reach the
        // caller's graphics; finally disposes the copy even if drawing throws.
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            Composite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mOpacity);
            g.setComposite(composite);
            g.setStroke(new BasicStroke(1f));
            // 11 points times the ui scale, e.g. 22 at a ui scale of 2, keeping the current font's
            // family.
            g.setFont(g.getFont().deriveFont(Font.PLAIN, (float) (11 * uiScale)));
            // The black copy goes first, one pixel right and down, so the colored ruler painted
            // after it stays on top.
            if (mStyle == RulerStyle.SHADOWED) {
                g.setColor(Color.BLACK);
                draw(g, axis, box, label, 1);
            }
            g.setColor(mColor);
            draw(g, axis, box, label, 0);
        } finally {
            g.dispose();
        }
    }

    private static String formatLength(double value) {
        // Whole values print with no decimal part (10.0 as "10"); others use Double's default
        // form, e.g. "0.5".
        return (value == Math.rint(value)) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void draw(Graphics2D g, Axis axis, Rectangle box, String label, int offset) {
        FontMetrics metrics = g.getFontMetrics();
        if (axis == Axis.HORIZONTAL) {
            // The line lies on the box edge nearest the panel edge, and ticks grow inwards from
            // it: up (direction −1) at the bottom, down at the top.
            int y = (mHorizontalAtBottom ? box.y + MAJOR_TICK : box.y) + offset;
            int direction = mHorizontalAtBottom ? -1 : 1;
            g.drawLine(box.x + offset, y, box.x + box.width - 1 + offset, y);
            for (int i = 0; i <= TICKS; i++) {
                // Spread over box.width − 1 pixels so the first and last ticks fall on the line's
                // two ends; a 201-wide box puts them 20 pixels apart.
                int x = box.x + offset + (int) Math.round(i * (box.width - 1) / (double) TICKS);
                int tick = (i % (TICKS / 2) == 0) ? MAJOR_TICK : MINOR_TICK;
                g.drawLine(x, y, x, y + direction * tick);
            }
            // At the bottom the label's baseline sits 2 pixels above the box; at the top it sits
            // below the ticks, lowered by the ascent so the text clears them; either way the text
            // starts 4 pixels past the ruler's end.
            int labelY = mHorizontalAtBottom ? box.y - 2 + offset : box.y + MAJOR_TICK + metrics.getAscent() + offset;
            g.drawString(label, box.x + box.width + 4 + offset, labelY);
        } else {
            // The line runs along the box's outer side, its left edge at the left or x +
            // MAJOR_TICK at the right, with ticks pointing inwards.
            int x = (mVerticalAtLeft ? box.x : box.x + MAJOR_TICK) + offset;
            int direction = mVerticalAtLeft ? 1 : -1;
            g.drawLine(x, box.y + offset, x, box.y + box.height - 1 + offset);
            for (int i = 0; i <= TICKS; i++) {
                int y = box.y + offset + (int) Math.round(i * (box.height - 1) / (double) TICKS);
                int tick = (i % (TICKS / 2) == 0) ? MAJOR_TICK : MINOR_TICK;
                g.drawLine(x, y, x + direction * tick, y);
            }
            // The label goes below the ruler, aligned with the box's left edge at the left, or
            // ending at the line (measured by stringWidth) at the right.
            int labelX = mVerticalAtLeft ? box.x + offset : box.x + MAJOR_TICK - metrics.stringWidth(label) + offset;
            g.drawString(label, labelX, box.y + box.height + metrics.getAscent() + 2 + offset);
        }
    }
}
