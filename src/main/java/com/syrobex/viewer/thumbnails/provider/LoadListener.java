/*
 * Three callbacks that return nothing, so a listener can only react to load progress.
 */
package com.syrobex.viewer.thumbnails.provider;

/**
 * Receives load progress for the whole series, for single images, and for failures.
 */
public interface LoadListener
{
    void onLoaded();

    void onItemLoaded(ImageKey key);

    void onError(Exception exception);
}
