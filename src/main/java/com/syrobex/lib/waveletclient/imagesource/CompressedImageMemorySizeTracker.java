/*
 * Keeps the last reported compressed byte count for each image, so that running transfer totals
 * become per-update size changes.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;

import java.util.Map;

class CompressedImageMemorySizeTracker
{
    private final Map<ImageId,Long> mImageMemorySizeMap = Maps.newHashMap();

    final long updateImageMemorySize(final ImageId imageId, final long newImageMemorySize)
    {
        long existingImageMemorySize = getLastImageMemorySize(imageId);
        // Example: the first report of 400 bytes for an image returns 400, because a missing entry
        // counts as 0. A later report of 1000 returns 600, and 1000 is stored.
        long imageMemorySizeDifference = newImageMemorySize - existingImageMemorySize;

        mImageMemorySizeMap.put(imageId,newImageMemorySize);

        return imageMemorySizeDifference;
    }

    private long getLastImageMemorySize(final ImageId imageId)
    {
        Long lastImageMemorySize = mImageMemorySizeMap.get(imageId);

        return lastImageMemorySize == null ? 0L : lastImageMemorySize;
    }
}
