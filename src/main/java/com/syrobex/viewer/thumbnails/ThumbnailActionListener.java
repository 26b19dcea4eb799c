package com.syrobex.viewer.thumbnails;

/** Fields notifications related to thumbnail actions.
*/
public interface ThumbnailActionListener {
    /**
     * Notification that the given thumbnail has been selected.
     * 
     * @param aItem the series associated with the thumbnail
     */
    void onSelected(SeriesSummary aItem);
    
    /**
     * Notification that the given thumbnail has been hovered over.
     * 
     * @param aItem the series associated with the thumbnail
     */
    void onHovered(SeriesSummary aItem);
    
    /**
     * Notification that the given thumbnail has been activated.
     * 
     * @param aItem the series associated with the thumbnail
     */
    void onActivated(SeriesSummary aItem);
}
