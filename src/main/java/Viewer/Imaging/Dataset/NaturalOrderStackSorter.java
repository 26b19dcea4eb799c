/*
 * Orders image ids by their index in the dataset's slice display, and applies only when the
 * dataset has more than one image.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import Viewer.Imaging.SliceDisplay.ImageStack;

import java.util.Comparator;

/**
 * This sorter places the imageDs into order by their position in the image stack.
 */
public class NaturalOrderStackSorter extends StackSorter {
	@Override
	public Comparator<ImageId> getComparator(final ImageDataset dataset) {
		return new Comparator() {
			public int compareSlices(ImageId id1, ImageId id2) {
				ImageStack model = dataset.getSliceDisplay();
				// A negative result puts id1 first; for indexes 3 and 5 it returns -2. The stack
				// is read on each comparison, so the order follows its current positions.
				return model.getPosition(id1).getIndex() - model.getPosition(id2).getIndex();
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareSlices((ImageId)o1,(ImageId)o2);
			}
		};
	}

	@Override
	public boolean isApplicable(ImageDataset dataset) {
		return dataset.getImageCount() > 1;
	}

	@Override
	public String getName() {
		return "NaturalOrderStackSorter";
	}

	@Override
	public String toString() {
		return "Sort by Image Number";
	}
}
