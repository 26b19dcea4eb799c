package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventDispatcher;

import Viewer.Event.SourceEvent;
import Viewer.Layout.StudyMatcher;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesOrdering;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.collections.Predicate;

/**
 * Manages grouping of series by externally defined groups.
 * <p>
 * The filter and the flag are read from suppliers, so the grouper always uses
 * the most recent application state.
 */
public class SeriesGrouper
{
	/**
	 * Keys are lead series uids and values are the uids grouped under each lead. HashMultimap
	 * stores a repeated key and uid pair only once.
	 */
	private final Multimap<String, String> seriesByGroup;
	private final ReferencedSeriesSet studyInfo;
	private final Supplier<Predicate> filterSupplier;
	private final EventDispatcher dispatcher;
	private final Supplier<Boolean> flagSupplier;

	SeriesGrouper(ReferencedSeriesSet studyInfo, Supplier<Predicate> filterSupplier, EventDispatcher dispatcher,
		Supplier<Boolean> flagSupplier)
	{
		this.seriesByGroup = HashMultimap.create();
		this.studyInfo = studyInfo;
		this.filterSupplier = filterSupplier;
		this.dispatcher = dispatcher;
		this.flagSupplier = flagSupplier;
	}

	/**
	 * Unlike addGroup and removeGroup, clearing fires no SourceEvent.
	 */
	public void clearGroups()
	{
		this.seriesByGroup.clear();
	}

	public void addGroup(String key, String imageUid)
	{
		this.seriesByGroup.put(key, imageUid);
		notifyChanged();
	}

	public void removeGroup(String key, String imageUid)
	{
		this.seriesByGroup.remove(key, imageUid);
		notifyChanged();
	}

	private void notifyChanged()
	{
		this.dispatcher.fireEvent(new SourceEvent(this));
	}

	/**
	 * Returns a list of {@link Series} instances from the existing studies matching
	 * the given {@link Predicate} and forced series sets.
	 */
	@SuppressWarnings("unchecked")
	public List<Series> getSeriesForOrder(OrderId order)
	{
		List<Series> allSeries = StudyMatcher.filterAndSortSeries(order, //
			this.studyInfo.getAllSeries(), this.filterSupplier.get(), this.flagSupplier.get());
		// Hidden series are dropped after matching. The empty Optional keeps the matcher's order.
		List<Series> filteredSeries = filterVisible(allSeries, Optional.empty());
		return groupSeries(filteredSeries);
	}

	/**
	 * Returns a {@link Multimap} mapping all the {@link Study}s known by the
	 * {@link #studyInfo} structure to their visible {@link Series} contained
	 * within, sorted and grouped. This filters based on the configured
	 * {@link Predicate}.
	 */
	@SuppressWarnings("unchecked")
	public Multimap<Study, Series> getSeriesByStudy()
	{
		// Grab all the series
		Predicate filter = this.filterSupplier.get();
		ArrayListMultimap<Study, Series> seriesMap = ArrayListMultimap.create();
		this.studyInfo.getAllSeries().stream().filter(series -> !isHidden(series) && filter.evaluate(series.getHeader()))
			.forEach((series) -> seriesMap.put(series.getStudy(), series));

		// Group each study's series
		ArrayListMultimap<Study, Series> groupedSeries = ArrayListMultimap.create();

		// Each study's list is sorted in place by SeriesOrdering before grouping. Every key has at
		// least one series, so get(0) is available for the regrouped list.
		seriesMap.keySet().stream().map(study -> seriesMap.get(study))
			.map(series -> {
				Collections.sort(series, SeriesOrdering.INSTANCE);
				return series;
			}).map(series -> groupSeries(series))
			.forEach(series -> groupedSeries.putAll(series.get(0).getStudy(), series));

		return groupedSeries;
	}

	/**
	 * Returns true if the series is hidden from view externally.
	 */
	public static boolean isHidden(Series series)
	{
		// A null series also counts as hidden.
		return series == null || InternalStudySource.INTERNAL.equals(series.getDataSource());
	}

	/**
	 * Prune hidden Series from a filtered list. This also orders the list based on
	 * the given Comparator; an empty Optional leaves the order unchanged.
	 */
	public static List<Series> filterVisible(List<Series> series,
		Optional<Comparator<Series>> sortOrder)
	{
		List<Series> filteredSeries = series.stream().filter(item -> !isHidden(item)).collect(Collectors.toList());

		if (sortOrder.isPresent())
		{
			Collections.sort(filteredSeries, sortOrder.get());
		}
		return filteredSeries;
	}

	/**
	 * Group series into a sensible order given what external study groupings have
	 * been defined.
	 *
	 */
	private List<Series> groupSeries(List<Series> initialSeries)
	{
		if (this.seriesByGroup.isEmpty() || this.seriesByGroup.values().isEmpty())
		{
			return initialSeries;
		}
		Map<String, Series> uidMap = Maps.newHashMap();
		for (Series series : initialSeries)
		{
			uidMap.put(series.getSeriesInstanceUid(), series);
		}
		List<Series> groupedList = Lists.newLinkedList();

		// Find lead series. Any series which isn't referenced in another series's group
		Set<String> groupedSeries = Sets.newHashSet(this.seriesByGroup.values());
		// A series that is any group's value is never a lead, so it appears right after its lead,
		// or at the end when no lead in the list places it. Example: groups A to {B} and list
		// [B, A, C] give [A, B, C].
		for (Series series : initialSeries)
		{
			if (groupedSeries.contains(series.getSeriesInstanceUid()))
			{
				continue;
			}
			groupedList.add(series);
			for (String groupImageId : this.seriesByGroup.get(series.getSeriesInstanceUid()))
			{
				Series groupSeries = uidMap.get(groupImageId);
				// Group members that are absent from this list, such as filtered or hidden ones,
				// are skipped.
				if (groupSeries == null)
				{
					continue;
				}
				groupedList.add(groupSeries);
			}
		}
		// Series whose leads are missing, or are themselves grouped, are appended in list order.
		Set<Series> placed = Sets.newHashSet(groupedList);
		for (Series series : initialSeries)
		{
			if (!placed.contains(series))
			{
				groupedList.add(series);
			}
		}
		// The sizes differ when a series sits under two leads present in the list, which adds it
		// twice.
		if (groupedList.size() != initialSeries.size())
		{
			throw new IllegalStateException("The grouped series list must be the same size as the"
				+ "ungrouped list. Something bad happened during the sort");
		}
		return groupedList;
	}
}
