/*
 * Defines a fixed set of series loading priorities in which a smaller number means a higher
 * priority. Instances are only created here, equality and hashing use the number alone, and
 * comparisons go through PRIORITY_ORDER.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

import java.util.Comparator;

public final class SeriesPriority implements Comparable {

	public static final SeriesPriority VISIBLE_AREA_IMAGE = new SeriesPriority(1, "Visible viewing area image");
	public static final SeriesPriority FOCUSED_SELECTED_SERIES = new SeriesPriority(3, "Focused viewing frame selected series");
	public static final SeriesPriority FOCUSED_VISIBLE_SERIES = new SeriesPriority(4, "Focused viewing frame visible series");
	public static final SeriesPriority FOCUSED_INVISIBLE_SERIES = new SeriesPriority(5, "Focused viewing frame invisible series");
	public static final SeriesPriority SELECTED_SERIES = new SeriesPriority(6, "Selected series");
	public static final SeriesPriority VISIBLE_AREA_SERIES = new SeriesPriority(7, "Visible viewing area series");
	public static final SeriesPriority INVISIBLE_SERIES = new SeriesPriority(8, "Invisible series");
	public static final SeriesPriority EXPORTED_SERIES = new SeriesPriority(9, "Exported series");
	public static final SeriesPriority BACKGROUND_TASK = new SeriesPriority(10, "Background task");

	/**
	 * Listed from smallest number to largest, so HIGHEST is VISIBLE_AREA_IMAGE and LOWEST is
	 * BACKGROUND_TASK.
	 */
	private static final SeriesPriority[] ALL_PRIORITIES = new SeriesPriority[] {
		VISIBLE_AREA_IMAGE, FOCUSED_SELECTED_SERIES, FOCUSED_VISIBLE_SERIES, FOCUSED_INVISIBLE_SERIES, SELECTED_SERIES,
		VISIBLE_AREA_SERIES, INVISIBLE_SERIES, EXPORTED_SERIES, BACKGROUND_TASK
	};

	public static final SeriesPriority HIGHEST = ALL_PRIORITIES[0];
	public static final SeriesPriority LOWEST = ALL_PRIORITIES[ALL_PRIORITIES.length - 1];

	/**
	 * Subtraction gives ascending numeric order: comparing FOCUSED_SELECTED_SERIES (3) with
	 * SELECTED_SERIES (6) returns -3, so 3 sorts first; the values are small positive ints, so it
	 * cannot overflow.
	 */
	public static final Comparator<SeriesPriority> PRIORITY_ORDER = (priority1, priority2) -> {
		if (priority1 == priority2) {
			return 0;
		}
		return priority1.priority - priority2.priority;
	};

	private final int priority;
	private final String description;

	private SeriesPriority(int priority, String description) {
		// Zero and negative numbers are rejected with IllegalArgumentException.
		Preconditions.checkArgument(priority > 0, "Priority must be a non-zero positive integer");
		this.priority = priority;
		this.description = description;
	}

	@Override
	public String toString() {
		return "Priority:" + priority + "(" + description + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + priority;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SeriesPriority other = (SeriesPriority)obj;
		if (priority != other.priority) {
			return false;
		}
		return true;
	}

	public int compareToPriority(SeriesPriority otherPriority) {
		return PRIORITY_ORDER.compare(this, otherPriority);
	}

	public boolean isHigherPriorityThan(SeriesPriority otherPriority) {
		// True only for a strictly smaller number; equal priorities give false.
		return PRIORITY_ORDER.compare(this, otherPriority) < 0;
	}

	@Override
	public int compareTo(Object o) {
		// Casts without a check, so a non-SeriesPriority argument throws ClassCastException.
		return compareToPriority((SeriesPriority)o);
	}
}
