package Viewer.Imaging.Dataset;

import MelvaVo.MetricsTimer;

import java.nio.ByteBuffer;

/**
 * Operations moving pixel data into and out of image buffers, with status checks.
 */
public interface ImageBufferLoader
{
    void loadImage(VolumeImageBuffer buffer);

    boolean canLoad(VolumeImageBuffer buffer);

    boolean fillBuffer(CachingImageBuffer buffer, ByteBuffer target, int offset, int length);

    boolean isBufferReady(CachingImageBuffer buffer);

    void unload(VolumeImageBuffer buffer);

    void release(VolumeImageBuffer buffer);

    MetricsTimer getPixelData();
}
