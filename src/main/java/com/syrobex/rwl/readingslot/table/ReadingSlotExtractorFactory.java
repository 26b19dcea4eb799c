/*
 * Builds per-column extractors for reading slot rows that yield sortable values carrying the row's
 * occupation status. A row is not occupied when it has no occupants, self occupied when the
 * current user holds the slot, and otherwise occupied. List columns sort their entries by name and
 * compare by the joined names. Workload compares as a number, with negative sentinels when it is
 * missing.
 */
package com.syrobex.rwl.readingslot.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.readingslotservice.lib.ReadingGroup;
import com.syrobex.rwl.readingslot.PersonNameUtils;
import com.syrobex.rwl.readingslot.table.ReadingSlotExtractorFactory.OccupiableItem.OccupationStatus;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class ReadingSlotExtractorFactory {

	/**
	 * -2 is less than -1, so among missing workloads an occupied slot sorts before an unoccupied
	 * one in ascending order.
	 */
	public static final double UNAVAILABLE_WORKLOAD_UNOCCUPIED = -1;
	public static final double UNAVAILABLE_WORKLOAD_OCCUPIED = -2;

	private ReadingSlotExtractorFactory() {
		// Do nothing
	}

	public static ComparableExtractor<ReadingSlotRow> buildReadingSlotExtractor() {
		return (item) -> new OccupiableItem<String>(item.getReadingSlotName(), extractOccupationStatus(item));
	}

	public static ComparableExtractor<ReadingSlotRow> buildReadingSlotOccupantExtractor() {
		return buildExtractor(
				item -> item.getOccupants(),
				(o1, o2) -> PersonNameUtils.getFormattedName(o1).compareTo(PersonNameUtils.getFormattedName(o2)),
				occupant -> PersonNameUtils.getFormattedName(occupant));
	}

	public static ComparableExtractor<ReadingSlotRow> buildReadingGroupExtractor() {
		return buildExtractor(
				item -> item.getReadingGroups(),
				Comparator.comparing(ReadingGroup::getName),
				readingGroup -> readingGroup.getName());
	}

	public static ComparableExtractor<ReadingSlotRow> buildWorkloadExtractor() {
		return item -> {
			OccupationStatus occStat = extractOccupationStatus(item);
			double parsedWorkload;
			// Occupied and self occupied rows both use the occupied sentinel; only slots with no
			// occupants get -1.
			if (occStat != OccupationStatus.not_occupied) {
				parsedWorkload = item.getWorkload().orElse(UNAVAILABLE_WORKLOAD_OCCUPIED);
			} else {
				parsedWorkload = item.getWorkload().orElse(UNAVAILABLE_WORKLOAD_UNOCCUPIED);
			}
			return new OccupiableItem<Double>(parsedWorkload, occStat);
		};
	}

	private static <R> ComparableExtractor<ReadingSlotRow> buildExtractor(
			Function<ReadingSlotRow, List<R>> listExtractor,
			Comparator<R> comparator,
			Function<R, String> nameTransform) {

		return item -> {
			OccupationStatus occStat = extractOccupationStatus(item);
			// Each extractor tests its own list here, so an empty list yields an empty
			// comparable list.
			if (listExtractor.apply(item).isEmpty()) {
				return new OccupiableItem<ComparableList<R>>(new ComparableList<>(), occStat);
			}
			LinkedList<R> items = new LinkedList<>(listExtractor.apply(item));
			// Sorting before joining makes the combined value independent of the row's own order;
			// for example, groups B, A and A, B both become "AB".
			items.sort(comparator);
			ComparableList<R> mergedItem = new ComparableList<R>(ImmutableList.copyOf(items), nameTransform);
			return new OccupiableItem<ComparableList<R>>(mergedItem, occStat);
		};
	}

	/**
	 * Occupants are checked before the current-user flag, so a row with no occupants is never self
	 * occupied, even if the flag is set.
	 */
	private static OccupationStatus extractOccupationStatus(ReadingSlotRow readingSlotRow) {
		if (readingSlotRow.getOccupants().isEmpty()) {
			return OccupationStatus.not_occupied;
		}

		if (readingSlotRow.isOccupiedByCurrentUser()) {
			return OccupationStatus.self_occupied;
		}

		return OccupationStatus.occupied;
	}

	public static class ComparableList<T> implements Comparable<ComparableList<T>> {

		private final ImmutableList<T> mItems;
		private final String mCombinedValue;

		public ComparableList() {
			mItems = ImmutableList.of();
			mCombinedValue = "";
		}

		public ComparableList(ImmutableList<T> items, final Function<T, String> nameExtractor) {
			Objects.requireNonNull(nameExtractor);
			mItems = Objects.requireNonNull(items);
			// Names are joined with no separator, so the lists [A, BC] and [AB, C] compare as
			// equal.
			mCombinedValue = items.stream().map(i -> nameExtractor.apply(i)).collect(Collectors.joining());
		}

		@Override
		public int compareTo(ComparableList<T> other) {
			// Comparison is plain String order of the joined names, so it is case sensitive.
			return mCombinedValue.compareTo(other.mCombinedValue);
		}

		public ImmutableList<T> getItems() {
			return mItems;
		}

		@Override
		public String toString() {
			return mCombinedValue;
		}
	}

	public static class OccupiableItem<T extends Comparable<T>> implements Comparable<T> {

		public enum OccupationStatus {
			not_occupied, occupied, self_occupied
		}

		private final T mItem;
		private final OccupationStatus mOccupationStatus;

		public OccupiableItem(T item, OccupationStatus occupationStatus) {
			// The item must be non-null because compareTo and toString delegate to it; the status
			// is stored as given.
			mItem = Objects.requireNonNull(item);
			mOccupationStatus = occupationStatus;
		}

		public T getItem() {
			return mItem;
		}

		public OccupationStatus getOccupationStatus() {
			return mOccupationStatus;
		}

		@Override
		public int compareTo(T other) {
			OccupiableItem<?> arg = (OccupiableItem<?>) other;
			// The argument is expected to be another OccupiableItem, and only the wrapped items
			// are compared, so the status never affects the order.
			return mItem.compareTo((T) arg.getItem());
		}

		@Override
		public String toString() {
			return mItem.toString();
		}
	}
}
