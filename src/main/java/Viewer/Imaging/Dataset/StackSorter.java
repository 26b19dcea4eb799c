package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;

import java.util.Comparator;
import java.util.Map;

public abstract class StackSorter {

	/**
	 * These maps must be declared above the sorter constants. Static fields initialise in order,
	 * and each constant's constructor writes into them.
	 */
	private static Map<String, StackSorter> sortersByName = Maps.newHashMap();
	private static Map<String, StackSorter> sortersByDescription = Maps.newHashMap();

	/**
	 * This sorter places the imageDs into order by their position in the image stack.
	 */
	public static final StackSorter NATURAL_ORDER = new NaturalOrderStackSorter();
	/**
	 * The default sorter.
	 */
	public static final StackSorter DEFAULT_SORTER = new ImagePositionStackSorter();
	/**
	 * This sorter places the imageDs into order by their temporal position in the series.
	 */
	public static final StackSorter TEMPORAL_POSITION_SORTER = new TemporalPositionStackSorter();
	/**
	 * This sorter places the imageDs into order by their image time.
	 */
	public static final StackSorter TIME_SORTER = new TimeStackSorter();

	/**
	 * Registers this instance under getName() and toString(). Both run before the subclass
	 * constructor body, so they must return constants. A later sorter with the same name or
	 * description replaces the earlier entry.
	 */
	protected StackSorter() {
		sortersByName.put(getName(), this);
		sortersByDescription.put(toString(), this);
	}

	/**
	 * Throws IllegalArgumentException for any unregistered name, including null.
	 */
	public static StackSorter forName(String name) {
		StackSorter sorter = sortersByName.get(name);
		if (null == sorter) {
			throw new IllegalArgumentException("invalid image stack sorter: " + name);
		}
		return sorter;
	}

	/**
	 * Looks up by the UI text from toString(), so renaming a description changes what this
	 * accepts.
	 */
	public static StackSorter forDescription(String description) {
		StackSorter sorter = sortersByDescription.get(description);
		if (null == sorter) {
			throw new IllegalArgumentException("invalid image stack sorter: " + description);
		}
		return sorter;
	}

	/**
	 * Gets the stack sorter's name.  This should be the sorter's class name and should be accessible
	 * through the static methods of StackSorter such as forName().
	 *
	 * @return the class name of the stack sorter.
	 */
	public abstract String getName();

	/**
	 * A UI-friendly description of the stack sorter's function.
	 *
	 * @return String description of the stack sorter.
	 */
	@Override
	public abstract String toString();

	/**
	 * Gets a comparator for comparing two image IDs. This comparator is used by the
	 * image stack to decide which slice goes before which.
	 *
	 * @param dataset the dataset
	 * @return the comparator to be used for ordering image IDs
	 */
	public abstract Comparator<ImageId> getComparator(ImageDataset dataset);

	/**
	 * Check if this stack sorter can be applied to the dataset.
	 *
	 * @param dataset the dataset.
	 * @return true if we can use this stack sorter with this dataset, false otherwise.
	 */
	public abstract boolean isApplicable(ImageDataset dataset);
}
