/*
 * Hands both applicability and ordering to the wrapped sorter and flips the order with
 * Collections.reverseOrder, so pairs the wrapped comparator ranks equal stay equal. getName
 * returns a fixed name, while toString gives a readable label.
 */
package Viewer.Imaging.Dataset;

import java.util.Collections;
import java.util.Comparator;

import com.syrobex.lib.imaging.ImageId;

/**
 * Sorts the images in the opposite order of the sorter it wraps, where that sorter applies.
 */
public class ReversedStackSorter extends StackSorter {
	private final StackSorter wrapped;

	public ReversedStackSorter(StackSorter wrapped) {
		this.wrapped = wrapped;
	}

	public StackSorter getWrapped() {
		return wrapped;
	}

	@Override
	public Comparator<ImageId> getComparator(ImageDataset dataset) {
		return Collections.reverseOrder(wrapped.getComparator(dataset));
	}

	@Override
	public boolean isApplicable(ImageDataset dataset) {
		return wrapped.isApplicable(dataset);
	}

	/**
	 * A constant, because the StackSorter constructor registers it before the wrapped sorter is set.
	 */
	@Override
	public String getName() {
		return "ReversedStackSorter";
	}

	@Override
	public String toString() {
		return "Reverse Order";
	}
}
