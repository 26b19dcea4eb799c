/*
 * Callbacks from thumbnail loading: start, failure, finished thumbnails and per-image paging
 * changes.
 */
package com.syrobex.viewer.thumbnails.provider;

public interface ThumbnailListener
{
    void onStarted();

    void onError(Exception exception);

    void onThumbnailReady(Thumbnail thumbnail);

    void onImageUpdated(ImageKey readerId, PagingSettings rotation);
}
