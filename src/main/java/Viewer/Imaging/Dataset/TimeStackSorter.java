/*
 * Orders image ids with the series header's image time comparator. It applies only when the
 * dataset has more than one image and the header has both elements 67 and 73 for the current
 * image; other images are not checked.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageTimeComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Comparator;

/**
 * <code>TimeStackSorter</code> implements a stack sorter that uses the image
 * time to order slices.
 */
class TimeStackSorter extends StackSorter {
	@Override
	public Comparator<ImageId> getComparator(ImageDataset dataset) {
		return new DatasetImageTimeComparator(dataset.getSeriesHeader());
	}

	@Override
	public boolean isApplicable(ImageDataset dataset) {
		SeriesHeader seriesHeader = dataset.getSeriesHeader();
		ImageId currentImage = dataset.getCurrentImage();

		return (dataset.getImageCount() > 1
			&& seriesHeader.hasElement(currentImage, 67)
			&& seriesHeader.hasElement(currentImage, 73));
	}

	@Override
	public String getName() {
		// forName needs this exact string and forDescription needs the toString text, both
		// registered when the sorter is built.
		return "ImageTimeStackSorter";
	}

	@Override
	public String toString() {
		return "Sort by Image Time";
	}
}
