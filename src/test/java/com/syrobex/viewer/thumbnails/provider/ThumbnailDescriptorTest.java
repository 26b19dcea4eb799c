/*
 * Checks that the error and no-images descriptors report their own types, and that the error one
 * has an image id whose frame number is 0.
 */
package com.syrobex.viewer.thumbnails.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The error and no-image thumbnails stand for no particular image; building them must not fail, or
 * no thumbnail of the strip can be described.
 */
class ThumbnailDescriptorTest {

    @Test
    void sentinelDescriptorsNameNoImage() {
        assertEquals(ThumbnailDescriptor.ThumbnailType.ERROR, ThumbnailDescriptor.ERROR.getType());
        assertEquals(ThumbnailDescriptor.ThumbnailType.NO_IMAGES, ThumbnailDescriptor.NO_IMAGES.getType());
        assertEquals(0, ThumbnailDescriptor.ERROR.getImageId().getFrameNumber());
    }
}
