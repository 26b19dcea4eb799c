/*
 * Callback invoked when the set of displayed thumbnail studies changes.
 */
package com.syrobex.viewer.thumbnails;

public interface ThumbnailStudiesListener {
    void displayedThumbnailStudiesChanged();
}
