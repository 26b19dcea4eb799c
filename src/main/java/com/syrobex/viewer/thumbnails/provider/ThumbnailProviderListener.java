/*
 * A single callback that takes the key of each image whose thumbnail loaded.
 */
package com.syrobex.viewer.thumbnails.provider;

/**
 * Told, through ProviderListenerHub, each time the thumbnail for one image key has loaded.
 */
public interface ThumbnailProviderListener {
    void setListener(ImageKey imageKey);
}
