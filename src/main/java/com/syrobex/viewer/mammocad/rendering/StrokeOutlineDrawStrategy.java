/*
 * Draws a shape's outline twice with the same cap and join styles. The first stroke uses the outer
 * colour and width, and the second, drawn on top, uses the inner colour and width. Both widths are
 * multiplied by the scale argument, so for an outer width of 3 at scale 2 the outer stroke is 6
 * units wide.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class StrokeOutlineDrawStrategy implements DrawStrategy {

    private final Color innerColor;
    private final Color outerColor;
    private final float innerWidth;
    private final float outerWidth;
    private final int capStyle;
    private final int joinStyle;

    @Override
    public void draw(Graphics2D graphics, Shape shape, double scale) {
        // The outer stroke goes down first, so an inner width smaller than the outer width leaves
        // a band of outer colour on each side of the inner line.
        graphics.setPaint(this.outerColor);
        graphics.setStroke(new BasicStroke(this.outerWidth * (float) scale, this.capStyle, this
                .joinStyle));
        graphics.draw(shape);
        graphics.setPaint(this.innerColor);
        graphics.setStroke(new BasicStroke(this.innerWidth * (float) scale, this.capStyle, this
                .joinStyle));
        graphics.draw(shape);
    }
}
