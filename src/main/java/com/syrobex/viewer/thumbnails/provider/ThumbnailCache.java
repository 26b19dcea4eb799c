/*
 * Synchronized map from ImageKey to CachedImage that keeps thumbnail pixels off the Java heap and
 * tracks their total size, which it reports to ImageMemoryManager through a MemoryListener. get
 * rebuilds a fresh thumbnail on each call, put replaces any older entry for the key, and close
 * empties the cache and unregisters it.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ImageMemoryManager;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.awt.image.BufferedImage;
import java.util.Map;

public class ThumbnailCache
{
    private final Map<ImageKey, CachedImage> entries = Maps.newHashMap();
    private final MemoryListener memoryListener;

    private long totalBytes = 0;

    public ThumbnailCache()
    {
        this.memoryListener = new MemoryListener(this);
        // Registered on construction, so each cache stays registered until close is called.
        ImageMemoryManager.getInstance().addEntry(memoryListener);
    }

    public synchronized Optional<Thumbnail> get(final ImageKey key)
    {
        final CachedImage image = entries.get(key);
        if(image == null)
        {
            return Optional.absent();
        }
        return Optional.of(image.toThumbnail());
    }

    public synchronized void put(final Thumbnail thumbnail)
    {
        Preconditions.checkArgument(thumbnail.getImage() instanceof BufferedImage);

        // Removing first frees the old buffer and keeps totalBytes at one buffer per key; putting
        // a 65536-byte image twice leaves 65536.
        removeEntry(thumbnail.getKey());
        addEntry(thumbnail);
    }

    public synchronized void updateImage(final ImageKey key, final PagingSettings rotation)
    {
        final CachedImage image = entries.get(key);
        if(image != null)
        {
            image.applyOperation(rotation);
        }
    }

    public synchronized void clear()
    {
        // Iterates over a copy because removeEntry modifies the map.
        for(final ImageKey key : ImmutableSet.copyOf(entries.keySet()))
        {
            removeEntry(key);
        }
    }

    public void close()
    {
        clear();
        ImageMemoryManager.getInstance().removeEntry(memoryListener);
    }

    private void addEntry(final Thumbnail thumbnail)
    {
        final CachedImage image = new CachedImage(thumbnail);
        entries.put(thumbnail.getKey(), image);
        totalBytes += image.sizeBytes();
    }

    private void removeEntry(final ImageKey key)
    {
        final CachedImage image = entries.remove(key);
        if(image == null)
        {
            return;
        }
        // The size is read before release, because release nulls the buffer.
        totalBytes -= image.sizeBytes();
        image.release();
    }

    final synchronized long getTotalBytes()
    {
        return totalBytes;
    }
}
