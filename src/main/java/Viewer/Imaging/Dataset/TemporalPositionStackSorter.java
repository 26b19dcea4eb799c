/*
 * Orders image ids with the series header's temporal position comparator. It applies only when the
 * dataset has more than one image and the header has element 444 for the current image.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageTemporalPositionComparator;

import java.util.Comparator;

/**
 * This sorter places the imageDs into order by their temporal position in the series.
 */
class TemporalPositionStackSorter extends StackSorter {
	@Override
	public Comparator<ImageId> getComparator(ImageDataset dataset) {
		return new DatasetImageTemporalPositionComparator(dataset.getSeriesHeader());
	}

	@Override
	public boolean isApplicable(ImageDataset dataset) {
		return (dataset.getImageCount() > 1 &&
			dataset.getSeriesHeader().hasElement(dataset.getCurrentImage(), 444));
	}

	@Override
	public String getName() {
		// forName finds this sorter by this exact string, which the StackSorter constructor
		// registers.
		return "ImageTemporalPositionStackSorter";
	}

	@Override
	public String toString() {
		return "Sort by Image Temporal Position";
	}
}
