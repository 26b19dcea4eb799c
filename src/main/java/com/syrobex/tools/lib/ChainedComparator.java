package com.syrobex.tools.lib;

import java.util.Collection;
import java.util.Comparator;

/**
 * Combine multiple Comparators to be used as a single Comparator. If the first
 * Comparator returns 0 (meaning "both elements are equal") then
 * the next Comparator is used, and so on.
 * 
 * Example usage:
 * <pre>
 * // Define sorting order. Sorting is first done by age, and for entries with
 * // the same age they will be sorted by match quality instead.
 * Collection<Comparator<PatientEntry>> mComparators = new ArrayList<Comparator<PatientEntry>>();
 * mComparators.add(new AgeComparator());
 * mComparators.add(new MatchComparator());
 *
 * // Sort the list of patient entries
 * Collections.sort(mPatientEntries, new ChainedComparator<PatientEntry>(mComparators));
 * </pre>
 */
public class ChainedComparator<T> implements Comparator<T> {

	/**
	 * Held by reference, not copied, so later changes to the passed collection change the
	 * ordering. Its iteration order sets the priority.
	 */
	private final Collection<Comparator<T>> mComparators;

	public ChainedComparator(Collection<Comparator<T>> comparators) {
		mComparators = comparators;
	}

	@Override
	public int compare(T o1, T o2) {
		// Stops at the first non-zero result, so later comparators only break ties. An empty
		// collection makes every pair equal.
		for (Comparator<T> comparator : mComparators) {
			int result = comparator.compare(o1, o2);
			if (result != 0)
				return result;
		}
		return 0;
	}

	@Override
	public String toString() {
		return "ChainedComparator [mComparators=" + mComparators + "]";
	}

}
