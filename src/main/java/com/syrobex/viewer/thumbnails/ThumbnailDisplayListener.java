/*
 * Callback that receives one series summary to display; the thumbnails panel answers it by
 * activating that series.
 */
package com.syrobex.viewer.thumbnails;

public interface ThumbnailDisplayListener {
    void displayThumbnails(SeriesSummary summary);
}
