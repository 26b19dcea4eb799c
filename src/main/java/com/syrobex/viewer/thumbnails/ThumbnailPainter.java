/*
 * Declares two drawing callbacks: one paints a thumbnail with a caption inside given bounds, and
 * the other paints a captioned placeholder of a given size.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.viewer.thumbnails.provider.Thumbnail;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface ThumbnailPainter {

    public void paintThumbnail(Graphics2D g, Rectangle bounds, Thumbnail thumbnail, String text);

    public void paintPlaceholder(Graphics2D g, Dimension size, String text);
}
