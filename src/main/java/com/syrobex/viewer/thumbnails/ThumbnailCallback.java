package com.syrobex.viewer.thumbnails;

/**
 * Provides the ability to notify interested callers when a thumbnail has been painted.
 */
public interface ThumbnailCallback {
    /**
     * Invoked when the thumbnail has been completely painted (possibly from another thread).
     */
    void onComplete();
}
