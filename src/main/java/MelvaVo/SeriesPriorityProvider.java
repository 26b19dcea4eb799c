package MelvaVo;

import java.util.Optional;

/**
 * Provides the priority of a series.
 *
 */
public interface SeriesPriorityProvider {

	/**
	 * Determines the priority of the given series.
	 *
	 * @param seriesUid2 The series uid 2.
	 * @return The priority of the series.
	 */
	SeriesPriority getSeriesPriority(String seriesUid2);
	
	
	/**
	 * Gets the weight of the series.
	 *
	 * @param seriesUid2 The seriesUid2 to retrieve the weight for
	 * @return optionally, the series weight, or empty if unused or unable to be determined
	 */
	default Optional<Integer> getSeriesWeight(String seriesUid2) {
		// No weight by default. PrioritizedStreamReader exposes this empty Optional as its index.
		return Optional.empty();
	}
}
