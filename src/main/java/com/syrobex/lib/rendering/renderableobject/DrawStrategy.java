/*
 * Lets a renderable object hand the painting of its screen-space outline to a strategy; Ellipse,
 * for example, passes its transformed shape and the view's absolute zoom.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * How a renderable object's outline, already in screen coordinates, is painted; scale is the
 * absolute zoom of the view.
 */
public interface DrawStrategy {
    void draw(Graphics2D graphics, Shape shape, double scale);
}
