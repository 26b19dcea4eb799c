/*
 * Reads a dataset's images one at a time, keeping the ids not yet read in insertion order and
 * preferring any that are currently active in the source's active image manager. Subclasses supply
 * readImage; processNext picks an image, reads it, drops it from the pending set and fires an
 * image update to the dataset's listeners. While the dataset is active the task reports no work
 * and reads nothing.
 */
package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.SeriesKey;

import com.syrobex.lib.imaging.ImageId;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public abstract class ImageReadTask {
    
    ImageDataset volume;
    Set pendingImages;
    
    /**
     * Matches ids that are still pending; used to find the first active image that has not been
     * read yet.
     */
    Predicate pendingFilter = new Predicate() {
        @Override
        public boolean evaluate(Object object) {
            final ImageId imageId = (ImageId) object;
            return pendingImages.contains(imageId);
        }
    };
    
    public ImageReadTask(ImageDataset volume) {
        this.volume = volume;
        pendingImages = new LinkedHashSet<ImageId>(volume.getImages());
    }
    
    public boolean processNext() {
        if (volume.isActive()) {
            return false;
        }
        final ImageId imageId = selectNextImage();
        if (imageId == null) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        readImage(imageId);
        // The thread then sleeps as long as the read took, at least 1 ms, so a 30 ms read is
        // followed by a 30 ms pause and the thread reads only about half the time.
        long readMillis = Math.max(1, System.currentTimeMillis() - startTime);
        pendingImages.remove(imageId);
        notifyImageDone(imageId);
        try {
            Thread.sleep(readMillis);
        } catch (InterruptedException e) { }
        
        return true;
    }    
    
    protected void notifyImageDone(ImageId imageId) {
        volume.getListeners().fireImageUpdate(imageId);
    }
    
    protected abstract void readImage(final ImageId imageId);
    
    private ImageId selectNextImage() {
        List activePair = this.volume.getSource().getActiveImageManager().getActiveImages();
        ImageId imageId = (ImageId)CollectionUtils.find(activePair, pendingFilter);
        // With no pending active image, falls back to the oldest pending id in insertion order.
        if (imageId == null) {
            imageId = (ImageId)pendingImages.iterator().next();
        }
        return imageId;
    }
    
    public boolean hasRelevantImages() {
        List activeImages = this.volume.getSource().getActiveImageManager().getActiveImages();
        if (volume.isActive()) {
            return false;
        }
        return null != CollectionUtils.find(activeImages, pendingFilter);
    }
    
    public boolean hasPendingImages() {
        return !volume.isActive() && !pendingImages.isEmpty();
    }

    public SeriesKey getStudyInfo() {
        return volume.getSeriesKey();
    }

}
