/*
 * Adapts ThumbnailListener callbacks to a LoadListener. onStarted becomes onLoaded, ready
 * thumbnails and paging changes are reported by ImageKey, and errors pass through without touching
 * the cache.
 */
package com.syrobex.viewer.thumbnails.provider;

/**
 * Relays loader events to a LoadListener. The cache is updated before the listener hears about a
 * change.
 */
public class ForwardingListener implements ThumbnailListener
{
    private final LoadListener loadListener;
    private final ThumbnailCache cache;

    public ForwardingListener(final LoadListener loadListener, final ThumbnailCache cache)
    {
        this.loadListener = loadListener;
        this.cache = cache;
    }

    @Override
    public void onStarted()
    {
        loadListener.onLoaded();
    }

    @Override
    public void onImageUpdated(final ImageKey key, final PagingSettings rotation)
    {
        // updateImage ignores keys that are not cached, but the listener is still notified.
        cache.updateImage(key, rotation);
        loadListener.onItemLoaded(key);
    }

    @Override
    public void onThumbnailReady(final Thumbnail thumbnail)
    {
        // If put rejects the thumbnail because its image is not a BufferedImage, the exception
        // propagates and onItemLoaded is not sent.
        cache.put(thumbnail);
        loadListener.onItemLoaded(thumbnail.getKey());
    }

    @Override
    public void onError(final Exception exception)
    {
        loadListener.onError(exception);
    }
}
