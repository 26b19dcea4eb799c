package com.syrobex.viewer.thumbnails;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Renders a thumbnail.
 */
public interface ThumbnailRenderer {
    /**
     * Paints the image for the given series at the given bounding box. The painting of a thumbnail can be done
     * asynchronously: i.e. this call can return immediately and the paint can be completed later.
     * 
     * @param aGraphics the graphics context for the thumbnail (can't be null)
     * @param aBounds the bounding box, in pixels, in which to paint the thumbnail (can't be null)
     */
    void paint(Graphics2D aGraphics, Rectangle aBounds);
    
    /**
     * Specifies the index (or slice number) in the series to paint.
     * 
     * @param anIndex any non-negative index
     */
    void setIndex(int anIndex);
    
    /**
     * Provides a callback which will be invoked after the thumbnail has been painted.
     * 
     * @param aCallback the (non-null) callback to add
     */
    void addCallback(ThumbnailCallback aCallback);
    
    /**
     * Refreshes the thumbnail.
     */
    void refresh();
}
