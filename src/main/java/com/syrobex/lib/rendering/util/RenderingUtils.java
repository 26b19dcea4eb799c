/*
 * Static helpers for the slice views. computeLinearTransformScale derives the
 * screen-per-slice-pixel scale from image size, panel size and relative zoom. The zoom-factor
 * methods read that scale back out of a converter's slice-to-screen transform. The point helpers
 * move between slice and screen coordinates and between the pixel-centre and pixel-corner
 * conventions. The Graphics2D helpers set hints and strokes, and createVectorRenderingGraphics
 * works on a copy so the caller's context keeps its own settings. The synchronous-rendering flag
 * travels with a Graphics2D as a private rendering hint, written by setSynchronousRendering and
 * read back by isSynchronousRendering.
 */
package com.syrobex.lib.rendering.util;

import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Rendering helpers: the slice-to-screen scale and zoom, the pixel centre and corner conventions,
 * and Graphics2D settings.
 */
public class RenderingUtils {

    /**
     * Set on a Graphics2D whose drawing must be complete when the call returns (printing,
     * exporting), rather than refined in the background.
     */
    private static final RenderingHints.Key SYNCHRONOUS_RENDERING_KEY = new RenderingHints.Key(0x5973) {
        @Override
        public boolean isCompatibleValue(Object value) {
            // Only Boolean values are compatible, which matches what setSynchronousRendering
            // stores.
            return value instanceof Boolean;
        }
    };

    private RenderingUtils() {
    }

    /**
     * Screen pixels per slice pixel in y (x adds the pixel aspect ratio): the relative zoom times
     * the scale that fits the whole image in the panel.
     */
    public static double computeLinearTransformScale(DisplayParameters displayParameters,
            ImageParameters imageParameters, Dimension panelSize) {
        // The width is stretched by the pixel aspect ratio, so non-square pixels are fitted by
        // their displayed width rather than their count.
        double imageWidth = imageParameters.getWidth() * imageParameters.getImagePixelAspectRatio();
        double imageHeight = imageParameters.getHeight();
        double fitScale = 1.0;
        // With an empty image or panel the fit scale stays 1, so the result is just the relative
        // zoom and nothing is divided by zero. Example: a 512x256 image with aspect 1 in a
        // 1024x768 panel gives min(2, 3) = 2, and a relative zoom of 1.5 makes 3.
        if (imageWidth > 0 && imageHeight > 0 && panelSize.width > 0 && panelSize.height > 0) {
            fitScale = Math.min(panelSize.width / imageWidth, panelSize.height / imageHeight);
        }
        return fitScale * displayParameters.getRelativeZoomFactor();
    }

    /**
     * The x and y screen lengths of one slice pixel.
     */
    public static double[] getXAndYAbsoluteZoomFactors(SliceToScreenConverter converter) {
        AffineTransform transform = converter.getSliceToScreenTransform();
        // Each factor is the length of a transformed unit vector, so rotation doesn't change it: a
        // 90-degree rotation with scale 2 has scaleX 0 and shearY 2, giving 2.
        return new double[] { Math.hypot(transform.getScaleX(), transform.getShearY()),
                Math.hypot(transform.getShearX(), transform.getScaleY()) };
    }

    /**
     * The geometric mean of the x and y zoom factors.
     */
    public static double getAbsoluteZoomFactor(SliceToScreenConverter converter) {
        double[] factors = getXAndYAbsoluteZoomFactors(converter);
        // Example: x 2 and y 8 give sqrt(16) = 4.
        return Math.sqrt(factors[0] * factors[1]);
    }

    public static Point2D convertSliceToScreenPoint(AffineTransform sliceToScreen, Point2D slicePoint) {
        return sliceToScreen.transform(slicePoint, null);
    }

    /**
     * A transform that cannot be inverted gives the point unchanged.
     */
    public static Point2D convertScreenToSlicePoint(AffineTransform sliceToScreen, Point2D screenPoint) {
        try {
            return sliceToScreen.inverseTransform(screenPoint, null);
        } catch (NoninvertibleTransformException e) {
            // A new point is returned rather than screenPoint itself, so the caller can change the
            // result without touching its argument.
            return new Point2D.Double(screenPoint.getX(), screenPoint.getY());
        }
    }

    /**
     * Slice points name pixel centres, DICOM pixel coordinates the pixels' top left corners:
     * (0, 0) gives (0.5, 0.5).
     */
    public static Point2D convertCentreToCornerPoint(Point2D centrePoint) {
        return new Point2D.Double(centrePoint.getX() + 0.5, centrePoint.getY() + 0.5);
    }

    /**
     * The inverse of convertCentreToCornerPoint: (0.5, 0.5) gives (0, 0).
     */
    public static Point2D convertCornerToCentrePoint(Point2D cornerPoint) {
        return new Point2D.Double(cornerPoint.getX() - 0.5, cornerPoint.getY() - 0.5);
    }

    public static Point2D getMidPoint(Point2D first, Point2D second) {
        return new Point2D.Double((first.getX() + second.getX()) / 2.0, (first.getY() + second.getY()) / 2.0);
    }

    public static void setAntialiasing(Graphics2D g, boolean on) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public static void setTextAntialiasing(Graphics2D g, boolean on) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /**
     * A copy of the graphics for drawing lines and text: antialiased, with pure strokes. The
     * caller disposes it.
     */
    public static Graphics2D createVectorRenderingGraphics(Graphics g) {
        // create() gives a separate context, so the hints set below never reach g.
        Graphics2D vectorGraphics = (Graphics2D) g.create();
        setAntialiasing(vectorGraphics, true);
        setTextAntialiasing(vectorGraphics, true);
        // Pure stroke control keeps stroke geometry at its exact subpixel position instead of
        // normalising it.
        vectorGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        return vectorGraphics;
    }

    public static void setGraphicsAttributes(Graphics2D g, float lineWidth, Color color) {
        // A new BasicStroke with default caps and joins replaces whatever stroke, including any
        // dash pattern, the graphics had.
        g.setStroke(new BasicStroke(lineWidth));
        g.setColor(color);
    }

    public static void setSynchronousRendering(Graphics2D g, boolean synchronous) {
        g.setRenderingHint(SYNCHRONOUS_RENDERING_KEY, Boolean.valueOf(synchronous));
    }

    public static boolean isSynchronousRendering(Graphics g) {
        // False for a plain Graphics, or when the hint was never set, because getRenderingHint
        // then gives null.
        return g instanceof Graphics2D
                && Boolean.TRUE.equals(((Graphics2D) g).getRenderingHint(SYNCHRONOUS_RENDERING_KEY));
    }
}
