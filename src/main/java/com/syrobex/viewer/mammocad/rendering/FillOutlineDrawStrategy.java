/*
 * Draws a shape as a solid black fill edged by a white outline with a fixed 1-unit stroke. The
 * scale argument is not used, so the outline width never follows zoom.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class FillOutlineDrawStrategy implements DrawStrategy {

    private static final Color fillColor = Color.BLACK;
    private static final Color outlineColor = Color.WHITE;

    @Override
    public void draw(Graphics2D graphics, Shape shape, double scale) {
        graphics.setStroke(new BasicStroke(1f));
        graphics.setPaint(fillColor);
        // Filling before drawing the outline keeps the white edge on top of the fill's border.
        graphics.fill(shape);
        graphics.setPaint(outlineColor);
        graphics.draw(shape);
    }
}
