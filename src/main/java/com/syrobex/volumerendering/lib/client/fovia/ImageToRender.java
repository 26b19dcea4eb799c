/*
 * Pairs a rendered image with the parameters used to render it; the image can be dropped on its
 * own while the parameters stay.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.image.BufferedImage;

/**
 * A rendered image and the parameters it was rendered with.
 */
final class ImageToRender {
    /**
     * Not final, so releaseBufferedImage can clear it; getBufferedImage returns null afterwards.
     */
    BufferedImage mBufferedImage;
    final VolumeRenderParameters mVolumeRenderParameters;

    ImageToRender(BufferedImage bufferedImage, VolumeRenderParameters volumeRenderParameters) {
        mBufferedImage = bufferedImage;
        mVolumeRenderParameters = volumeRenderParameters;
    }

    BufferedImage getBufferedImage() {
        return mBufferedImage;
    }

    VolumeRenderParameters getVolumeRenderParameters() {
        return mVolumeRenderParameters;
    }

    /**
     * Drops the image, keeping the parameters.
     */
    void releaseBufferedImage() {
        mBufferedImage = null;
    }
}
