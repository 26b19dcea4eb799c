/*
 * Groups one ViewAssignment per logical modality and marks one modality as primary; the primary's
 * assignment backs getDefaultAssignment, getPrimarySeries lookups and isComplete. Instances come
 * from ModalitySeriesMapBuilder, which checks that the primary has an assignment, or from
 * withSeries, which copies the map and never removes a modality. The study queries flatten the
 * series lists of all assignments into sets.
 */
package Viewer.StudyInfo;

import DataStructures.Pair;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ModalityChronologyTag;

import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

// thread-safe, immutable
public class ModalitySeriesMap implements ModalityLayout {

	/**
	 * Primary modality UNKNOWN with an empty assignment, so getDefaultAssignment works on it.
	 */
	public static final ModalityLayout EMPTY =
		new ModalitySeriesMapBuilder(LogicalModality.UNKNOWN)
			.put(LogicalModality.UNKNOWN, new ImageSeriesMap(Collections.<ChronologyTag, Study> emptyMap()))
			.build();

	private final LogicalModality primaryModality;
	private final Map<LogicalModality, ViewAssignment> modalityMap;

	/**
	 * Package-private, so outside code builds through ModalitySeriesMapBuilder; the map is copied
	 * into a new HashMap, so later changes to the passed map are not seen.
	 */
	ModalitySeriesMap(final LogicalModality primaryModality, final Map<LogicalModality, ViewAssignment> other)
	{
		this.primaryModality = primaryModality;
		modalityMap = Maps.newHashMap(other);
	}

	@Override
	public Optional<Pair<LogicalModality, Set<ChronologyTag>>> findPairFor(final Study series)
	{
		// HashMap iteration order is unspecified, so when a study is assigned under several
		// modalities, which modality is returned is not fixed.
		for (final Map.Entry<LogicalModality, ViewAssignment> entry : modalityMap.entrySet()) {
			final Set<ChronologyTag> tags = entry.getValue().getInstancesOf(series);
			if (!tags.isEmpty()) {
				return Optional.of(Pair.newPair(entry.getKey(), tags));
			}
		}
		return Optional.empty();
	}

	@Override
	public Optional<ViewAssignment> findAssignment(final LogicalModality modality)
	{
		return Optional.ofNullable(modalityMap.get(modality));
	}

	@Override
	public ViewAssignment getDefaultAssignment()
	{
		// Optional.get throws if the primary modality has no assignment; the builder's check and
		// withSeries keep one present.
		return findAssignment(primaryModality).get();
	}

	@Override
	public Set<Pair<LogicalModality, ViewAssignment>> getAllAssignments()
	{
		return modalityMap.entrySet().stream()
			.map(x -> Pair.newPair(x.getKey(), x.getValue()))
			.collect(Collectors.toSet());
	}

	@Override
	public List<ModalityChronologyTag> getSopClasses()
	{
		// Tags of the primary modality come first, each group sorted by ChronologyTags.comparator;
		// the other modalities follow in map iteration order.
		final ArrayList<ModalityChronologyTag> result = Lists.newArrayList();
		getDefaultAssignment().getInstances().stream()
			.sorted(ChronologyTags.comparator())
			.forEach(x -> result.add(new ModalityChronologyTag(primaryModality, x)));
		modalityMap.entrySet().stream()
			.filter(p -> !p.getKey().equals(primaryModality))
			.forEach(
				p -> p.getValue().getInstances().stream()
					.sorted(ChronologyTags.comparator())
					.forEach(x -> result.add(new ModalityChronologyTag(p.getKey(), x))));
		return result;
	}

	@Override
	public LogicalModality getModality()
	{
		return primaryModality;
	}

	public static ModalityLayout forSeries(final Study series, final LogicalModality modality)
	{
		return new ModalitySeriesMapBuilder(modality)
			.put(modality, ImageSeriesMap.forPrimary(series))
			.build();
	}

	@Override
	public Optional<Study> findSeriesByClass(final ModalityChronologyTag key)
	{
		final ViewAssignment assignment = modalityMap.get(key.getModality());
		if (assignment == null) {
			return Optional.empty();
		}
		return Optional.ofNullable(assignment.findSeriesFor(key.getTag()));
	}

	@Override
	public ModalityLayout withSeries(final ModalityChronologyTag key, final Study series)
	{
		final LogicalModality modality = key.getModality();
		final ChronologyTag tag = key.getTag();
		final Optional<ViewAssignment> optional = findAssignment(modality);
		// A modality with no assignment yet gets a new single-tag ImageSeriesMap; an existing one
		// is replaced by its updated copy.
		final ViewAssignment assignment = optional.isPresent()
			? optional.get().withAssignment(tag, series)
			: new ImageSeriesMap(tag, series);
		final Map<LogicalModality, ViewAssignment> map = Maps.newHashMap(modalityMap);
		map.put(modality, assignment);
		return new ModalitySeriesMap(primaryModality, map);
	}

	@Override
	public Set<Study> getSeriesSet()
	{
		// The primary study is removed by equals; when the primary is null, nothing is removed.
		final Study primary = getDefaultAssignment().getPrimarySeries();
		return getOpenSeries().stream()
			.filter(x -> !x.equals(primary))
			.collect(Collectors.toSet());
	}

	@Override
	public Set<Study> getOpenSeries()
	{
		return getAllAssignments().stream()
			.map(x -> x.getSecond().getSeriesList())
			.flatMap(x -> x.stream())
			.collect(Collectors.toSet());
	}

	@Override
	public boolean isComplete()
	{
		// Returns false only when there is at most one modality and the default assignment has no
		// prior studies; for example, one modality with one prior gives true.
		return !((modalityMap.values().size() <= 1) && getDefaultAssignment().getSecondarySeries().isEmpty());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((primaryModality == null) ? 0 : primaryModality.hashCode());
		result = (prime * result) + ((modalityMap == null) ? 0 : modalityMap.hashCode());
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ModalitySeriesMap other = (ModalitySeriesMap) obj;
		if (primaryModality == null) {
			if (other.primaryModality != null) {
				return false;
			}
		} else if (!primaryModality.equals(other.primaryModality)) {
			return false;
		}
		if (modalityMap == null) {
			if (other.modalityMap != null) {
				return false;
			}
		} else if (!modalityMap.equals(other.modalityMap)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		final List<String> other = modalityMap.entrySet().stream()
			.map(x -> "[" + x.getKey().getDisplayName() + "]\n" + x.getValue().toString())
			.collect(Collectors.toList());
		return "PrimaryLogicalModality[" + getModality() + "]\n" + Joiner.on("\n").join(other);
	}
}
