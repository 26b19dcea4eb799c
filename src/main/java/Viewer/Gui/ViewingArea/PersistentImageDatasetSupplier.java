/*
 * Supplies the dataset for one persistent image id. Each get looks up the image's series in the
 * series set again, and nothing is cached.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.google.common.base.Supplier;
import com.syrobex.lib.imaging.series.PersistentImageId;

class PersistentImageDatasetSupplier implements Supplier<ImageDataset> {

    private final SeriesSet studyInfo;
    private final PersistentImageId imageId;

    public PersistentImageDatasetSupplier(SeriesSet studyInfo, PersistentImageId imageId) {
        this.studyInfo = studyInfo;
        this.imageId = imageId;
    }

    @Override
    public ImageDataset get() {
        return getDataset();
    }

    public ImageDataset getDataset() {
        Series series = studyInfo.getSeries(imageId.getSeriesInstanceUid());
        try {
            // A missing series and a null result from createForImage both lead to the
            // DatasetDefaults instance instead of null.
            ImageDataset dataset = (series == null) ? null : ImageDatasets.createForImage(series, imageId);
            return (dataset == null) ? DatasetDefaults.getInstance() : dataset;
        } finally {
            // Runs in finally, so the series' view reference is released even when creating the
            // dataset throws.
            if (series != null) {
                series.releaseViewReference();
            }
        }
    }
}
