/*
 * Draws a filled triangle in the shared indicator color when the image is lossy yet at full
 * quality. It keeps the color from its last paint so hasChanged can ask a cache wrapper to redraw
 * once the current color would differ.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class LossyCompressionOverlay implements CacheableOverlay {
    private Color color;

    @Override
    public void paint(Overlay indicator, Graphics2D graphics, double x, double y) {
        assert x == 0 && y == 0 : "I'm supposed to be used with a CachedOverlayRenderable";

        color = ProgressArcOverlay.getIndicatorColor(indicator);

        double size = indicator.getSize();
        // The apex sits at the top center, and each base corner is offset by size times tan 30
        // degrees. With size 20 the corners land near 21.5 and -1.5 at y 20, an equilateral shape
        // wider than the box.
        float x1 = (float) (size / 2.0);
        float y1 = 0;
        double x2 = x1 + size * (float) Math.tan(Math.PI / 6);
        double y2 = y1 + size;
        double x3 = x1 - size * (float) Math.tan(Math.PI / 6);
        double y3 = y2;

        Polygon polygon = new Polygon(new int[] { Math.round(x1), (int) Math.round(x2), (int) Math.round(x3) },
                                      new int[] { Math.round(y1), (int) Math.round(y2), (int) Math.round(y3) },
                                      3);

        graphics.setPaint(color);
        graphics.fill(polygon);
    }

    @Override
    public boolean hasChanged(Overlay indicator) {
        // Compares the color recorded at the last paint with the color the indicator's present
        // state yields.
        return ProgressArcOverlay.isColorChanged(color, indicator);
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        return ProgressArcOverlay.isLossyFullQuality(overlay);
    }

    @Override
    public String getTooltip() {
        return "Lossy compression indicator";
    }
}
