/*
 * Serves a key image snapshot series through a single KeyImageSeries reader at index 0, which
 * shares one KeyImageWindowSetting store with this dataset. Image requests mark images in the
 * store, and scale calls work through that store against cached reader 0. Loading, caching and
 * enabling do nothing.
 */
package Viewer.KeyImage;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.AbstractFactorySeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Set;

public class KeyImageDataset extends AbstractFactorySeriesReader {

    private KeyImageWindowSetting store;


    /**
     * @param header The KeyImageSnapshotSeriesHeader to be contained by this ImageDataSet.
     */
    public KeyImageDataset(KeyImageSnapshotSeriesHeader header)
    {
        super(header, null, false);
        store = new KeyImageWindowSetting();
    }

    @Override
    protected ImageDataset createReader(DirectoryLock lock, int appNumber) {
        // Only index 0 is valid; any other value throws with that index.
        if (appNumber != 0) {
            throw new ArrayIndexOutOfBoundsException(appNumber);
        }
        KeyImageSeries series = new KeyImageSeries(this, store);
        // Cached so that getCachedReader(0) in the methods below returns this same reader.
        cacheReader(series);
        return series;
    }

    KeyImageSnapshotSeriesHeader getKeyImageHeader() {
        return (KeyImageSnapshotSeriesHeader)getSeriesHeader();
    }
    
    @Override
    public synchronized void requestImage(ImageId imageID) {
        store.markKeyImage(imageID, getCachedReader(0));
    }

    @Override
    public void releaseImage(ImageId imageID) {
        // no op
    }

    @Override
    public synchronized void setScale(double newScale) {
        store.applyThreshold(newScale, getCachedReader(0));
    }


    @Override
    public synchronized double getScale() {
        return store.computeThreshold(getCachedReader(0));
    }

    @Override
    public void disable() {}
    @Override
    public void enable() {}
    @Override
    public boolean isCached() { return false; }
    @Override
    public boolean hasPendingLoads() { return false; }
    @Override
    public boolean load(Object owner, Set<ImageId> imageInfos, ActiveImagePriority priority,
            boolean interrupt) { return false; }
}
