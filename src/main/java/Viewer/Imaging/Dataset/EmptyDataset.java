/*
 * Stands in for a series with no images. It reports one dataset under a NullSeriesHeader with no
 * series splitting, and hands every reader request the shared DatasetDefaults instance. Every
 * load, cache, scale and enable call does nothing, and load reports false.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;

import java.util.Set;

/**
 * Represents an empty dataset.
 */
public class EmptyDataset extends AbstractSeriesDataset {
    public static final String EMPTY_NAME = "Empty";

    public EmptyDataset() {
        this(EMPTY_NAME);
    }

    public EmptyDataset(String name) {
        initialize(new NullSeriesHeader(name), SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
    }

    @Override
    public int getNumberOfDatasets() {
        // Reports one dataset even though there are no images.
        return 1;
    }

    @Override
    protected ImageDataset createReader(DirectoryLock lock, int idx) {
        // Lock and index are ignored; every request gets an empty dataset from DatasetDefaults.
        return DatasetDefaults.getInstance();
    }

    @Override
    public boolean hasPendingLoads() {
        return false;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void disable() {
    }

    @Override
    public void enable() {
    }

    @Override
    public void releaseImage(ImageId img) {
    }

    @Override
    public void requestImage(ImageId img) {
    }

    @Override
    public void setScale(double scaleFactor) {
    }

    /**
     * Nothing is ever queued, so the result is false whatever the query, priority or requester.
     */
    @Override
    public boolean load(Object requester, Set<ImageId> query,
						ActiveImageManager.ActiveImagePriority priority, boolean synciterator) {
		return false;
    }
}
