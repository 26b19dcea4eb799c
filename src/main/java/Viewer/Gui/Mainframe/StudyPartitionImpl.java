/*
 * Immutable StudyPartition holding snapshots of the four lists taken at construction. The getters
 * return those snapshots directly. getAll follows the rule partitionPriors keeps: either only the
 * unmatched group has entries, or it is empty.
 */
package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class StudyPartitionImpl<T> implements StudyPartition<T> {

	private final ImmutableList<T> before;
	private final ImmutableList<T> matching;
	private final ImmutableList<T> after;
	private final ImmutableList<T> unmatched;

	public StudyPartitionImpl(final List<T> before, final List<T> matching, final List<T> after, final List<T> unmatched) {
		// Guava's copyOf snapshots each list, so later changes to the caller's lists are not seen,
		// and null elements are rejected.
		this.before = ImmutableList.copyOf(before);
		this.matching = ImmutableList.copyOf(matching);
		this.after = ImmutableList.copyOf(after);
		this.unmatched = ImmutableList.copyOf(unmatched);
	}

	@Override
	public ImmutableList<T> getNonMatchingBefore() {
		return before;
	}

	@Override
	public ImmutableList<T> getMatching() {
		return matching;
	}

	@Override
	public ImmutableList<T> getNonMatchingAfter() {
		return after;
	}

	@Override
	public ImmutableList<T> getUnmatched() {
		return unmatched;
	}

	@Override
	public ImmutableList<T> getAll() {
		// Unmatched entries are valid only when the other three groups are empty; a mix throws
		// IllegalStateException. Otherwise the result is before, matching, after in that order.
		if (!unmatched.isEmpty()) {
			if (before.isEmpty() && matching.isEmpty() && after.isEmpty()) {
				return getUnmatched(); //all partitions were unmatched
			}
			throw new IllegalStateException();
		}
		return ImmutableList.<T>builder()
			.addAll(getNonMatchingBefore())
			.addAll(getMatching())
			.addAll(getNonMatchingAfter())
			.build();
	}

}
