/*
 * Gives series entries a total ordering, plus equality and hash helpers, as default methods, so
 * implementing classes supply only the name, priority and index. compareTo delegates to
 * compareEntries. entriesEqual and entryHash use the same three fields, so an implementer can
 * route equals and hashCode through them and keep the two consistent.
 */
package MelvaVo;

import java.util.Optional;

/**
 * Ordered view of a series priority: entries sort by priority, then index, then name.
 */
public interface PrioritizedSeries extends Comparable {
    String getSeriesName();

    SeriesPriority getPriority();

    Optional<Integer> getIndex();

    default int compareEntries(final PrioritizedSeries that) {
        // The identity shortcut also skips every getter call when an entry is compared with
        // itself.
        if (this == that) {
            return 0;
        }

        // How priorities rank against each other is decided by compareToPriority.
        final int priorityCompared = getPriority().compareToPriority(that.getPriority());
        if (priorityCompared != 0) {
            return priorityCompared;
        }

        final Optional<Integer> lIndex = getIndex();
        final Optional<Integer> rIndex = that.getIndex();

        // An entry with an index sorts before one without, so (P, index 2) precedes (P, no index),
        // and index 0 precedes index 1. Two entries without an index fall through to the name.
        if (lIndex.isPresent() || rIndex.isPresent()) {
            if (lIndex.isPresent() && !rIndex.isPresent()) {
                return -1;
            }
            if (rIndex.isPresent() && !lIndex.isPresent()) {
                return 1;
            }
            // Both indexes are present here, because the one-sided cases have already returned.
            final int indexCompared = lIndex.get().compareTo(rIndex.get());
            if (indexCompared != 0) {
                return indexCompared;
            }
        }

        // This is the last tie-breaker; a null name on this entry throws NullPointerException once
        // priority and index tie.
        return getSeriesName().compareTo(that.getSeriesName());
    }

    /**
     * Hashes the entry passed in, not necessarily this one. It uses the same three fields as
     * entriesEqual.
     */
    default int entryHash(final PrioritizedSeries entry) {
        // This is the common 31-multiplier combination: each step shifts the earlier result, so
        // swapping values between fields changes the hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((entry.getPriority() == null) ? 0 : entry.getPriority().hashCode());
        result = prime * result + ((entry.getSeriesName() == null) ? 0 : entry.getSeriesName().hashCode());
        result = prime * result + ((entry.getIndex() == null) ? 0 : entry.getIndex().hashCode());
        return result;
    }

    default boolean entriesEqual(final PrioritizedSeries entry1, final PrioritizedSeries entry2) {
        if (entry1 == entry2) {
            return true;
        }
        if (entry1 == null || entry2 == null) {
            return false;
        }

        // Each field is compared null-safely: both null counts as equal, and only one null counts
        // as unequal.
        if (entry1.getPriority() == null) {
            if (entry2.getPriority() != null) {
                return false;
            }
        } else if (!entry1.getPriority().equals(entry2.getPriority())) {
            return false;
        }

        if (entry1.getSeriesName() == null) {
            if (entry2.getSeriesName() != null) {
                return false;
            }
        } else if (!entry1.getSeriesName().equals(entry2.getSeriesName())) {
            return false;
        }

        // Index equality uses Optional.equals, so two empty indexes are equal, and an index of 2
        // equals another index of 2.
        if (entry1.getIndex() == null) {
            if (entry2.getIndex() != null) {
                return false;
            }
        } else if (!entry1.getIndex().equals(entry2.getIndex())) {
            return false;
        }

        return true;
    }

    @Override
    default int compareTo(final Object arg0) {
        // An argument of any other type throws ClassCastException.
        return compareEntries((PrioritizedSeries) arg0);
    }
}
