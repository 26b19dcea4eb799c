/*
 * Serves inspector lists for single series or whole studies. Series that fail the constructor's
 * predicate, or that SeriesGrouper reports as hidden, get an empty list. Other series are loaded
 * through DatasetInspectors.loadInspectors, and non-empty results are cached. Study queries go
 * through the same per-series path, so updateSeries has nothing to do.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesOrdering;
import Viewer.StudyInfo.Study;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads and caches DatasetInspectors ondemand
 * A predicate limits the set of accepted series.
 */
public class CachingInspectorSource implements SeriesCollectionProvider {

	/**
	 * Weak keys let an entry be dropped once its Series is no longer reachable elsewhere;
	 * WeakHashMap is not thread-safe, so every access runs inside the synchronized methods.
	 */
	private final WeakHashMap<Series, Collection<SeriesImageList>> inspectorCache =
		new WeakHashMap<>();

	private final Predicate<Series> filter;

	public CachingInspectorSource(Predicate<Series> filter) {
		this.filter = Objects.requireNonNull(filter);
	}

	@Override
	public synchronized Collection<SeriesImageList> getSeriesSetsFor(Series series) {
		if (!filter.test(series)) {
			return Collections.emptyList();
		}
		if (SeriesGrouper.isHidden(series)) {
			return Collections.emptyList();
		}
		if (inspectorCache.get(series) != null) {
			return inspectorCache.get(series);
		}
		final List<SeriesImageList> inspectors = DatasetInspectors.loadInspectors(series);
		// Empty results are not cached, so a series with no inspectable images is loaded again on
		// each call.
		if (!inspectors.isEmpty()) {
			inspectorCache.put(series, inspectors);
		}
		return inspectors;
	}

	@Override
	public synchronized void removeSeries(Series series) {
		inspectorCache.remove(series);
	}

	@Override
	public Collection<SeriesImageList>
		getSeriesSetsForStudy(Study study) {

		if (study == null) {
			return Collections.emptyList();
		}

		Optional<Comparator<Series>> comparator =
			Optional.of(SeriesOrdering.INSTANCE);
		// Visible series are sorted by SeriesOrdering, so the flattened result keeps viewer order;
		// the predicate applied here is checked again inside getSeriesSetsFor.
		return SeriesGrouper.filterVisible(study.getSeriesList(), comparator)
			.stream()
			.filter(filter)
			.map(series -> getSeriesSetsFor(series))
			.flatMap(Collection::stream)
			.collect(Collectors.toList());
	}

	@Override
	public void updateSeries(List<Series> series) {
		//Implicitly done by getSeriesSetsFor
	}

}
