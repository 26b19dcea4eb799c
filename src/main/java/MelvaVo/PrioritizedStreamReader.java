/*
 * Pairs a StreamReader with the priority and optional weight the provider gave its series, so
 * StreamReaderManager can sort readers in a TreeSet.
 */
package MelvaVo;

import java.util.Optional;

/**
 * The reader and its priority.
 */
public class PrioritizedStreamReader implements PrioritizedSeries {

	private final SeriesPriority priority;
	private final StreamReader reader;
	private final Optional<Integer> weight;

	public PrioritizedStreamReader(StreamReader reader, SeriesPriority priority, Optional<Integer> weight) {
		this.reader = reader;
		this.priority = priority;
		this.weight = weight;
	}

	@Override
	public SeriesPriority getPriority() {
		return priority;
	}

	public StreamReader getReader() {
		return reader;
	}

	@Override
	public String getSeriesName() {
		return reader.getSeriesUid();
	}

	@Override
	public Optional<Integer> getIndex() {
		// The weight is exposed as the PrioritizedSeries index.
		return weight;
	}

	@Override
	public String toString() {
		// Example: [Priority:3(Focused viewing frame selected series), reader, w=2]; the ", w="
		// part is omitted without a weight.
		return "[" +
			priority + ", " +
			reader +
			(weight.isPresent() ? ", w=" + weight.get() : "") +
			"]";
	}

	@Override
	public int hashCode() {
		return entryHash(this);
	}

	@Override
	public boolean equals(Object o) {
		if (getClass() != o.getClass()) {
			return false;
		}
		return entriesEqual(this, (PrioritizedStreamReader)o);
	}
}
