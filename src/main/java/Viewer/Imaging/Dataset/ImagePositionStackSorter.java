/*
 * A stack sorter that orders a dataset's images by position, using DatasetImagePositionComparator
 * over the series header, and offers itself only for datasets holding more than one image.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImagePositionComparator;

import java.util.Comparator;

class ImagePositionStackSorter extends StackSorter {

    @Override
    public Comparator<ImageId> getComparator(final ImageDataset imageDataset) {
        return new DatasetImagePositionComparator(imageDataset.getSeriesHeader());
    }

    @Override
    public boolean isApplicable(ImageDataset imageDataset) {
        return imageDataset.getImageCount() > 1;
    }

    @Override
    public String getName() {
        return "ImagePositionStackSorter";
    }

    @Override
    public String toString() {
        return "Sort by Image Position";
    }

}
