/*
 * Keeps one caching buffer per image of a dataset, counts their total bytes, and registers a size
 * provider with the shared ImageMemoryManager. Buffers are made through createBuffer and looked up
 * through getImageState. refresh marks the manager disposed, unregisters the provider and fully
 * releases every buffer, after which createBuffer fails with IllegalStateException.
 */
package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ImageBufferManager implements ImageSeriesSource {
    private final ImageBufferLoader reader;
    /**
     * Concurrent map, so lookups and putIfAbsent can run from several threads; its size is the
     * image count.
     */
    private final Map<ImageId, CachingImageBuffer> buffers = new ConcurrentHashMap<ImageId, CachingImageBuffer>();
    private final DatasetSizeProvider listener;
    private final AtomicLong totalBytes = new AtomicLong(0);
    private final ImageStateTracker bufferSource;
    private volatile boolean disposed = false;

    public ImageBufferManager(ImageBufferLoader reader, ImageStateTracker bufferSource) {
        this.reader = reader;
        this.listener = createListener();

        ImageMemoryManager.getInstance().addEntry(listener);
        this.bufferSource = bufferSource;
    }

    public CachingImageBuffer createBuffer(ImageId imageId, int pixelCount, int components) {
        Preconditions.checkState(!disposed, "Attempted to create a buffer on a disposed manager");
        CachingImageBuffer imageBuffer = newBuffer(imageId, pixelCount, components);

        // putIfAbsent makes the duplicate check atomic: a second buffer for the same ImageId is
        // rejected with IllegalArgumentException and its bytes are never added to totalBytes.
        VolumeImageBuffer old = buffers.putIfAbsent(imageId, imageBuffer);
        if (old != null) {
            throw new IllegalArgumentException("Creating duplicate buffer for image: "+imageId);
        }
        totalBytes.addAndGet(imageBuffer.getByteCount());
        return imageBuffer;
    }

    /**
     * Overridable hook; every buffer shares this manager's reader, size listener and tracker.
     */
    protected CachingImageBuffer newBuffer(ImageId imageId, int pixelCount, int components) {
        return new CachingImageBuffer(
                this, reader, listener, bufferSource, imageId, pixelCount, components);
    }

    @Override
    public int getImageCount() {
        return buffers.size();
    }

    @Override
    public VolumeImageBuffer getImageState(ImageId image) {
        VolumeImageBuffer state = buffers.get(image);
        if (state == null) {
            throw new IllegalArgumentException("Uninitialized ImageId "+image);
        }
        return state;
    }

    @Override
    public long getLength() {
        return totalBytes.get();
    }

    @Override
    public void refresh() {
        disposed = true;
        ImageMemoryManager.getInstance().removeEntry(listener);
        // Buffers stay in the map after release, so getImageState and getImageCount still answer
        // after refresh.
        for (VolumeImageBuffer buffer : buffers.values()) {
            buffer.releaseFully();
        }
    }

    public static DatasetSizeProvider createListener() {
        return new DatasetSizeProvider() {
            @Override
            public long getLength() {
                return 0;
            }
        };
    }
}
