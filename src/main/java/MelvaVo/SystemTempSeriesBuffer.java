/*
 * Image cache rooted in the system temporary directory that never stores anything. isWritable
 * reports false and marks the cache failed when it is open, loads do nothing, and writing an image
 * file throws.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import java.util.List;

public class SystemTempSeriesBuffer extends AbstractImageCache {

    public SystemTempSeriesBuffer(ImageDataset stack, CacheErrorHandler cacheErrorHandler) {
        super(stack, FileOperations.getSystemTempDir(), cacheErrorHandler);
    }

    @Override
    protected boolean isWritable() {
        // A closed cache returns false without being marked failed; only an open one records the
        // failure.
        if (!isOpen()) {
            return false;
        }

        markFailed();      //Cache is never writable
        return false;
    }

    @Override
    public void loadImage(VolumeImageBuffer imageBuffer) {
    }

    @Override
    public void loadImages(List imageBuffers) {
    }

    @Override
    protected void writeImageFile(CachingImageBuffer imageBuffer) {
        throw new UnsupportedOperationException("Method should never be called since initializeSeriesDir() recorded an IO Error.");  

    }
}
