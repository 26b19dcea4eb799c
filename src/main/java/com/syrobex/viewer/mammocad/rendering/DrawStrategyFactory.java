/*
 * Wraps a CAD draw strategy so that it always paints through an anti-aliased, short-lived copy of
 * the graphics.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Makes the strategies CAD marks are drawn with. Each draws anti-aliased on its own copy of the
 * graphics, so the paint and stroke it sets do not leak into what is drawn after the mark.
 */
final class DrawStrategyFactory {

    private DrawStrategyFactory() {
    }

    static DrawStrategy create(final DrawStrategy strategy) {
        return (graphics, shape, scale) -> {
            Graphics2D markGraphics = (Graphics2D) graphics.create();
            try {
                // The hint is set before delegating, so the wrapped strategy can still override
                // it.
                markGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                strategy.draw(markGraphics, shape, scale);
            } finally {
                markGraphics.dispose();
            }
        };
    }
}
