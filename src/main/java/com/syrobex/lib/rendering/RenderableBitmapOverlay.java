/*
 * Wraps a bitmap overlay and computes the tight rectangle around its active pixels, caching it
 * after the first getBoundingBox call. The box is found by draining a pixel finder batch by batch
 * while tracking the minimum and maximum coordinates. listFrom wraps a list of overlays in their
 * original order.
 */
package com.syrobex.lib.rendering;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.BitmapOverlay;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class RenderableBitmapOverlay {

    private final BitmapOverlay mBitmapOverlay;
    private Rectangle mBoundingBox = null;

    public RenderableBitmapOverlay(BitmapOverlay bitmapOverlay) {
        mBitmapOverlay = bitmapOverlay;
    }

    public BitmapOverlay getBitmapOverlay() {
        return mBitmapOverlay;
    }

    public Rectangle getBoundingBox() {
        // Null means the box is not yet computed; the scan runs once, and later calls return the
        // same Rectangle instance.
        if (mBoundingBox == null) {
            mBoundingBox = extractBoundingBox();
        }
        return mBoundingBox;
    }

    private Rectangle extractBoundingBox() {
        BitmapOverlayPixelFinder finder = new BitmapOverlayPixelFinder(getBitmapOverlay());
        int xmin = Integer.MAX_VALUE;
        int ymin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE;
        int ymax = Integer.MIN_VALUE;
        List<Point> pixels;
        boolean foundPixel = false;
        while ((pixels = finder.findNextActivePixels()) != null) {
            for (Point point : pixels) {
                xmin = Math.min(xmin, point.x);
                ymin = Math.min(ymin, point.y);
                xmax = Math.max(xmax, point.x);
                ymax = Math.max(ymax, point.y);
                foundPixel = true;
            }
        }
        if (foundPixel) {
            // The +1 is needed because the bounds are inclusive pixel coordinates: pixels at (2,
            // 3) and (5, 4) give x 2, y 3, width 4 and height 2.
            return new Rectangle(xmin, ymin, xmax - xmin + 1, ymax - ymin + 1);
        } else {
            // With no active pixels the result is an empty rectangle at the origin rather than one
            // built from the sentinel extremes.
            return new Rectangle();
        }
    }

    public static ImmutableList<RenderableBitmapOverlay> listFrom(
            ImmutableList<BitmapOverlay> bitmapOverlays) {
        ImmutableList.Builder<RenderableBitmapOverlay> builder = ImmutableList.builder();
        for (BitmapOverlay bitmapOverlay : bitmapOverlays) {
            builder.add(new RenderableBitmapOverlay(bitmapOverlay));
        }
        return builder.build();
    }

}
