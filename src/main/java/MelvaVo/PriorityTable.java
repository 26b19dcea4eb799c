/*
 * Mutable table that maps series names to a SeriesPriority and, separately, to an optional integer
 * index. setIfAllowed writes a priority only for a new name or one that outranks the stored value,
 * while setPriority always overwrites. SeriesPriorityManager builds tables with these methods,
 * copies a table before editing it, and swaps the copy in only when equals reports a difference.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

class PriorityTable {
    private final Map<String, SeriesPriority> priorities;
    /**
     * Keyed independently of priorities, so a name may have an index without a priority or the
     * reverse.
     */
    private final Map<String, Integer> indices;

    public PriorityTable() {
        priorities = new HashMap<>();
        indices = new HashMap<>();
    }

    public PriorityTable(final PriorityTable other) {
        // The copy gets its own maps, so edits to it leave other unchanged; the keys and values
        // themselves are shared.
        priorities = new HashMap<>(other.priorities);
        indices = new HashMap<>(other.indices);
    }

    /**
     * Returns true when the priority was stored and false when canSet refused it.
     */
    public boolean setIfAllowed(final String seriesName, final SeriesPriority priority) {
        if (canSet(seriesName, priority)) {
            setPriority(seriesName, priority);
            return true;
        }
        return false;
    }

    public void setPriority(final String seriesName, final SeriesPriority priority) {
        Objects.requireNonNull(seriesName);
        Objects.requireNonNull(priority);
        priorities.put(seriesName, priority);
    }

    public void setIndex(final String seriesName, final int index) {
        Objects.requireNonNull(seriesName);
        indices.put(seriesName, index);
    }

    public Optional<Integer> getIndex(final String seriesName) {
        Objects.requireNonNull(seriesName);
        return Optional.ofNullable(indices.get(seriesName));
    }

    private boolean canSet(final String seriesName, final SeriesPriority priority) {
        // A name with no entry always accepts the new priority, even SeriesPriority.LOWEST.
        if (!hasPriority(seriesName)) {
            return true;
        }
        return priority.isHigherPriorityThan(getPriority(seriesName));
    }

    private boolean hasPriority(final String seriesName) {
        return priorities.containsKey(seriesName);
    }

    public SeriesPriority getPriority(final String seriesName) {
        // Unknown names read as LOWEST, but hasPriority still tells them apart from names stored
        // as LOWEST.
        return priorities.getOrDefault(seriesName, SeriesPriority.LOWEST);
    }

    public ImmutableList<SeriesPriorityEntry> sortedEntries() {
        // Lists only names that have a priority, each with its index if one is set, in the
        // entries' natural order; names that have only an index are left out.
        return ImmutableList.copyOf(priorities.keySet().stream()
                .map(name -> new SeriesPriorityEntry(name, getPriority(name), getIndex(name))).sorted()
                .collect(Collectors.toList()));
    }

    @Override
    public String toString() {
        final StringBuilder toString = new StringBuilder();
        toString.append("================ Priorities ================\n");

        for (final SeriesPriorityEntry entry : sortedEntries()) {
            toString.append(entry.toString() + "\n");
        }

        return toString.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((priorities == null) ? 0 : priorities.hashCode());
        result = prime * result + ((indices == null) ? 0 : indices.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PriorityTable other = (PriorityTable) obj;
        if (priorities == null) {
            if (other.priorities != null) {
                return false;
            }
        } else if (!priorities.equals(other.priorities)) {
            return false;
        }
        if (indices == null) {
            if (other.indices != null) {
                return false;
            }
        } else if (!indices.equals(other.indices)) {
            return false;
        }
        return true;
    }
}
