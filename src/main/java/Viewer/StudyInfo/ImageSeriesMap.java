/*
 * Holds an insertion-ordered map from chronology tags to studies that is fixed once constructed;
 * withAssignment and merge copy it and return a new instance instead of changing it. The
 * prior-study constructor fills the map through buildEntries: the sorted priors get up to 50
 * most-recent tags, OLDEST_PRIOR gets the last of those, and buildWindowedEntries adds a month tag
 * for each 30-day window that holds a study. Queries such as getSeriesList and getSecondarySeries
 * read the same map and drop null values.
 */
package Viewer.StudyInfo;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Layout.StudyPartition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

// thread-safe, immutable
public class ImageSeriesMap implements ViewAssignment {

	/**
	 * Shared instance with no tags, so findSeriesFor and getPrimarySeries return null and the list
	 * queries return empty lists.
	 */
	public static final ViewAssignment EMPTY = new ImageSeriesMap(Collections.<ChronologyTag, Study>emptyMap());

	/**
	 * Width in days of each window, and also the step between window dates.
	 */
	private static final int DAY_STEP = 30;
	/**
	 * Doubled in buildWindowedEntries, giving 60 windows that reach 60 * 30 = 1800 days before the
	 * current study date.
	 */
	private static final int SAMPLE_COUNT = 30;

	private final Map<ChronologyTag, Study> entries;

	public ImageSeriesMap(final ChronologyTag tag, final Study study)
	{
		this(CollectionUtilities.<ChronologyTag, Study>finalLinkedHashMap(tag, study));
	}

	public ImageSeriesMap(final Map<ChronologyTag, Study> map)
	{
		entries = CollectionUtilities.finalLinkedHashMap(map);
	}

	public ImageSeriesMap(final Study current, final List<Study> priors, final boolean addPrimary)
	{
		this(buildEntriesWithPrimary(current, priors, addPrimary));
	}

	private static Map<ChronologyTag, Study> buildEntriesWithPrimary(final Study current,
		final List<Study> priors, final boolean addPrimary)
	{
		final Map<ChronologyTag, Study> map = buildEntries(current, priors);
		// CURRENT is put after every prior tag, so it comes last in iteration order.
		if (addPrimary) {
			map.put(ChronologyTags.CURRENT, current);
		}
		return map;
	}

	/**
	 * Copies the other assignment tag by tag, so a tag mapped to null keeps its null value.
	 */
	public ImageSeriesMap(final ViewAssignment other)
	{
		final Map<ChronologyTag, Study> map = new LinkedHashMap<>();
		for (final ChronologyTag tag : other.getInstances()) {
			map.put(tag, other.findSeriesFor(tag));
		}
		entries = CollectionUtilities.finalLinkedHashMap(map);
	}

	@Override
	public Set<ChronologyTag> getInstancesOf(final Study series)
	{
		// Matches by identity (==), not equals, so an equal but distinct Study yields an empty
		// set.
		return entries.entrySet().stream()
			.filter(x -> x.getValue() == series)
			.map(x -> x.getKey())
			.collect(Collectors.toSet());
	}

	@Override
	public List<ChronologyTag> getInstances()
	{
		// Returns a fresh list, so callers can change it without touching this map.
		return new ArrayList<>(entries.keySet());
	}

	@Override
	public Study findSeriesFor(final ChronologyTag tag)
	{
		return entries.get(tag);
	}

	@Override
	public Study getPrimarySeries()
	{
		return findSeriesFor(ChronologyTags.CURRENT);
	}

	@Override
	public List<Study> getSeriesList()
	{
		// The set keeps one copy of a study that sits under several tags, such as a prior that is
		// also OLDEST_PRIOR and a month tag, and the null check drops unassigned tags.
		final Set<Study> result = new HashSet<>();
		for (final Study series : entries.values()) {
			if (series != null) {
				result.add(series);
			}
		}
		return CollectionUtilities.sort(result);
	}

	@Override
	public List<Study> getSecondarySeries()
	{
		// Unlike getSeriesList, this keeps only tags that ChronologyTags.isPrior accepts, so the
		// study under CURRENT appears only if it is also stored under a prior tag.
		return collectSeries(this);
	}

	@Override
	public ViewAssignment withAssignment(final ChronologyTag tag, final Study series)
	{
		// Putting into a copy replaces the study under an existing tag and appends a new tag at
		// the end.
		final Map<ChronologyTag, Study> map = new LinkedHashMap<>(entries);
		map.put(tag, series);
		return new ImageSeriesMap(map);
	}

	@Override
	public ViewAssignment merge(final ViewAssignment other)
	{
		final Map<ChronologyTag, Study> map = new LinkedHashMap<>(entries);
		// The other assignment's tags are applied in ChronologyTags.comparator order, and its
		// values win on shared tags, even when they are null.
		for (final ChronologyTag tag : CollectionUtilities.sort(other.getInstances(), ChronologyTags.comparator())) {
			map.put(tag, other.findSeriesFor(tag));
		}
		return new ImageSeriesMap(map);
	}

	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		entries.entrySet().stream()
			.sorted((pair1, pair2) -> {
				if (pair1.getValue() == null) {
					return -1;
				}
				if (pair2.getValue() == null) {
					return 1;
				}
				return pair1.getValue().compareStudies(pair2.getValue());
			}).forEach(entry -> {
				sb.append(entry.getKey().getValue());
				sb.append(":");
				sb.append(entry.getValue() != null ? Study.toDebugString(entry.getValue()) : "null");
				sb.append("\n");
			});
		return sb.toString();
	}

	public static ViewAssignment forPrimary(final Study series)
	{
		return new ImageSeriesMap(ChronologyTags.CURRENT, series);
	}

	private static List<Study> collectSeries(final ViewAssignment viewMap)
	{
		final Set<Study> result = new HashSet<>();
		for (final ChronologyTag tag : viewMap.getInstances()) {
			if (!ChronologyTags.isPrior(tag)) {
				continue;
			}
			final Study series = viewMap.findSeriesFor(tag);
			if (series == null) {
				continue;
			}
			result.add(series);
		}
		return CollectionUtilities.sort(result);
	}

	protected static Map<ChronologyTag, Study> buildEntries(final Study current, final List<Study> priors)
	{
		// With no priors the result is empty: no most-recent, OLDEST_PRIOR or month tags are made,
		// whatever the current study is.
		if ((priors == null) || priors.isEmpty()) {
			return new LinkedHashMap<>();
		}

		// Example: 3 priors give tags for indexes 0 to 2 and OLDEST_PRIOR holds values[2]; 70
		// priors are capped to 50 tags and OLDEST_PRIOR holds values[49].
		final int mostRecentPriorsCount = Math.min(priors.size(), 50);
		final List<ChronologyTag> keys = makeKeys(mostRecentPriorsCount);
		final List<Study> values = CollectionUtilities.sort(priors);

		final Map<ChronologyTag, Study> map = new LinkedHashMap<>();
		for (int i = 0; i < mostRecentPriorsCount; i++) {
			map.put(keys.get(i), values.get(i));
		}

		// The count is at least 1 here because of the empty check above, so the index is never -1.
		map.put(ChronologyTags.OLDEST_PRIOR, values.get(mostRecentPriorsCount - 1));

		final Map<ChronologyTag, Study> mapDays = buildWindowedEntries(current, priors);
		map.putAll(mapDays);

		return map;
	}

	private static Map<ChronologyTag, Study> buildWindowedEntries(final Study currentSeries,
		final List<Study> priorSeries)
	{
		final Map<ChronologyTag, Study> result = new LinkedHashMap<>();
		// Example: i = 2 gives a date 60 days before the current study; the window of 30 days at
		// that date is partitioned, and the closest study, if any, is stored under
		// getMonthOldTag(2).
		for (int i = 1; i <= SAMPLE_COUNT * 2; i++) {
			final Date date = StudyPartition.offsetDateBoundary(currentSeries.getStudyDate(), -DAY_STEP * i, false);

			final StudyPartition partition = StudyPartition.partitionStudies(currentSeries, priorSeries, date, DAY_STEP,
				false);
			final List<Study> studies = CollectionUtilities.sort(partition.getRangeStudies());
			final Study match = closestTo(date, studies);
			if (match != null) {
				result.put(ChronologyTags.getMonthOldTag(i), match);
			}
		}
		return result;
	}

	/**
	 * Picks the study with the smallest absolute millisecond distance to the date; studies without
	 * a date are skipped, and null is returned when none has one.
	 */
	private static Study closestTo(final Date date, final List<Study> series)
	{
		Study result = null;
		long best = Long.MAX_VALUE;
		final long time = date.getTime();
		for (final Study study : series) {
			final Date studyDate = study.getStudyDate();
			if (studyDate == null) {
				continue;
			}

			final long diff = Math.abs(time - studyDate.getTime());
			// The strict comparison keeps the earlier study in list order on a tie, so the sort
			// done by the caller decides ties.
			if (best > diff) {
				best = diff;
				result = study;
			}
		}
		return result;
	}

	private static List<ChronologyTag> makeKeys(final int count)
	{
		final List<ChronologyTag> result = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			result.add(ChronologyTags.getMostRecentTag(i));
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Hash and equality both depend only on the entries map, so two instances with the same
		// tag-to-study mappings are equal and hash alike.
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((entries == null) ? 0 : entries.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing classes means an instance of a subclass is never equal to a plain
		// ImageSeriesMap.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ImageSeriesMap other = (ImageSeriesMap) obj;
		if (entries == null) {
			if (other.entries != null) {
				return false;
			}
		} else if (!entries.equals(other.entries)) {
			return false;
		}
		return true;
	}
}
