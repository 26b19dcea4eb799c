/*
 * Renders a thumbnail as a plain black rectangle over the given bounds; index, callback and
 * refresh calls do nothing.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BlankThumbnailRenderer implements ThumbnailRenderer {

    public static final ThumbnailRenderer INSTANCE = new BlankThumbnailRenderer();

    @Override
    public void paint(Graphics2D renderer, Rectangle bounds) {
        // Fails fast with a NullPointerException on a null graphics context, before any drawing.
        Preconditions.checkNotNull(renderer);
        renderer.setColor(Color.BLACK);
        renderer.fill(bounds);
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public void addCallback(ThumbnailCallback callback) {
    }

    @Override
    public void refresh() {
    }

}
