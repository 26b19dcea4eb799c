/*
 * Gives an error dataset a series source that keeps its header but yields no image data. It
 * reports one dataset and refuses to create readers, and every load, cache, scale and enable call
 * does nothing.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Set;

public class ErrorSeriesReader extends AbstractSeriesDataset {
    
    ErrorSeriesReader(SeriesHeader seriesHeader) {
        initialize(seriesHeader, SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
    }

    @Override
    public int getNumberOfDatasets() {
        return 1;
    }

    @Override
    protected ImageDataset createReader(DirectoryLock directoryLock, int index) {
        // Any attempt to open a reader for this series fails here, whichever lock or index is
        // passed.
        throw new UnsupportedOperationException("ErrorSeriesReader cannot be used to return a Dataset");
    }

    @Override
    public boolean load(Object priority, Set<ImageId> images,
			ActiveImageManager.ActiveImagePriority queue, boolean exception) {
		// Returns false without loading, so no image from the set is ever queued.
		return false;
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
    
}
