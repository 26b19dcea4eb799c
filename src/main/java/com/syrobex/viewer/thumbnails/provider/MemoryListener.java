/*
 * Reports the off-heap byte total of its ThumbnailCache as a dataset length; the cache registers
 * it with ImageMemoryManager.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.DatasetSizeProvider;

class MemoryListener implements DatasetSizeProvider
{
    final ThumbnailCache cache;

    MemoryListener(final ThumbnailCache cache)
    {
        this.cache = cache;
    }

    @Override
    public long getLength()
    {
        return cache.getTotalBytes();
    }
}
