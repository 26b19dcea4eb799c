/*
 * Immutable triple of name, priority and optional index, which PriorityTable.sortedEntries builds
 * for listing. All three values must be non-null, and the two testing constructors supply either
 * no index or a given int.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;

import java.util.Objects;
import java.util.Optional;

public class SeriesPriorityEntry implements PrioritizedSeries {
    private final String seriesName;
    private final SeriesPriority priority;
    private final Optional<Integer> index;

    @VisibleForTesting
    public SeriesPriorityEntry(final String seriesName, final SeriesPriority priority) {
        this(seriesName, priority, Optional.empty());
    }

    @VisibleForTesting
    public SeriesPriorityEntry(final String seriesName, final SeriesPriority priority, final int index) {
        this(seriesName, priority, Optional.of(index));
    }

    /**
     * The weight argument becomes the index; an empty Optional means no index is set.
     */
    public SeriesPriorityEntry(final String seriesName, final SeriesPriority priority,
            final Optional<Integer> weight) {
        this.seriesName = Objects.requireNonNull(seriesName);
        this.priority = Objects.requireNonNull(priority);
        this.index = Objects.requireNonNull(weight);
    }

    @Override
    public SeriesPriority getPriority() {
        return priority;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public Optional<Integer> getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // For series S1 with index 3 this prints "[" + priority + ", S1, w=3]"; the w part is
        // dropped when no index is set.
        return "[" + priority + ", " + seriesName + (index.isPresent() ? ", w=" + index.get() : "") + "]";
    }

    @Override
    public int hashCode() {
        return entryHash(this);
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact same class, so other PrioritizedSeries implementations are never
        // equal to an entry.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return entriesEqual(this, (SeriesPriorityEntry) obj);
    }
}
