/*
 * Draws a circular progress indicator whose colored wedge grows clockwise from twelve o'clock with
 * image quality. It also holds static helpers for quality, lossiness and color, which the lossy
 * indicator uses too. Sweep and color from the last paint are kept so hasChanged asks a cache
 * wrapper to redraw only on a large angle move or a color change. It applies while the image is
 * not lossy at full quality and is below full quality or not fully loaded.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import com.syrobex.lib.rendering.ImageRenderParameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * ProgressArcOverlay is an indicator of image loading and refinement progress, depicted as a filled pie wedge
 */
public class ProgressArcOverlay implements CacheableOverlay {

    /**
     * Degrees the sweep may shift before a redraw. Quality rising from 0.50 to 0.52 moves the
     * sweep from 180 to 187.2, within tolerance, so the cached image is kept.
     */
    private static final double ANGLE_TOLERANCE = 10.0;
    private double sweepAngle = 0;
    private Color color = null;

    @Override
    public void paint(Overlay overlay, Graphics2D graphics, double x, double y) {
        color = getIndicatorColor(overlay);
        sweepAngle = getSweepAngle(overlay);

        double size = overlay.getSize();

        // Draw opaque circle background.
        graphics.setStroke(new BasicStroke(1.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        graphics.setPaint(Color.BLACK);
        graphics.fill(new Arc2D.Double(x, y, size, size, 0.0f, 360.0f, Arc2D.OPEN));

        // Fill pie chunk indicating load progress.
        graphics.setPaint(color);
        // Java arcs run counter-clockwise from three o'clock, so starting at 90 minus the sweep
        // ends the wedge at twelve o'clock. A sweep of 90 fills 0 to 90 degrees, the upper-right
        // quarter.
        graphics.fill(new Arc2D.Double(x, y, size, size, 90.0 - sweepAngle, sweepAngle, Arc2D.PIE));

        // Draw border around the indicator
        graphics.setStroke(new BasicStroke(1f));
        graphics.draw(new Arc2D.Double(x, y, size - 1, size - 1, 0.0f, 360.0f, Arc2D.OPEN));
    }

    @Override
    public boolean hasChanged(Overlay indicator) {
        return isAngleChanged(sweepAngle, getSweepAngle(indicator)) || isColorChanged(color, indicator);
    }

    private double getSweepAngle(Overlay indicator) {
        return getImageQuality(indicator) * 360;
    }

    private boolean isAngleChanged(double oldAngle, double newAngle) {
        return Math.abs(oldAngle - newAngle) > ANGLE_TOLERANCE;
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        return needsRefinement(overlay);
    }

    @Override
    public String getTooltip() {
        return null;
    }

    public static boolean isLossy(Overlay overlay) {
        ImageRenderParameters renderParameters = overlay.getRenderer().getRenderParameters();
        return renderParameters == null ? false
                : renderParameters.getImagePixelSource().isLossyImage();
    }

    private static double getImageQuality(Overlay overlay) {
        ImageRenderParameters renderParameters = overlay.getRenderer().getRenderParameters();
        // Missing render parameters count as quality 0, which gives an empty wedge.
        return renderParameters == null ? 0
                : renderParameters.getImagePixelSource().getImageQuality();
    }

    public static boolean isLossyFullQuality(Overlay overlay) {
        return isLossy(overlay) && getImageQuality(overlay) >= 1;
    }

    public static boolean needsRefinement(Overlay overlay) {
        // Example: a lossless image at quality 1 that is still loading applies, while a lossy
        // image at quality 1 never does.
        return !isLossyFullQuality(overlay) && (getImageQuality(overlay) < 1 || !overlay.isFullyLoaded());
    }

    public static Color getIndicatorColor(Overlay overlay) {
        // Light gray when viewed status is disabled, and green only for non-lossy images at full
        // quality. Everything else is orange, lossy full-quality images included.
        if (!overlay.getRenderer().isViewedStatusEnabled()) {
            return Color.LIGHT_GRAY;
        } else if (getImageQuality(overlay) >= 1 && !isLossy(overlay)) {
            return Color.GREEN;
        } else {
            return Color.ORANGE;
        }
    }

    public static boolean isColorChanged(Color color, Overlay indicator) {
        return !color.equals(getIndicatorColor(indicator));
    }

}
