/*
 * Simplest DrawStrategy: it strokes the shape once and ignores the scale, so line width follows
 * whatever stroke the caller set.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws the outline with the graphics' current paint and stroke.
 */
public class DefaultDrawStrategy implements DrawStrategy {
    @Override
    public void draw(Graphics2D graphics, Shape shape, double scale) {
        graphics.draw(shape);
    }
}
