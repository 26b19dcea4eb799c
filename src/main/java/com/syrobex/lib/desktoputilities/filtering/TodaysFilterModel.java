/*
 * Keeps an ordered list of filters, each wrapped in a FilterModel that holds its selection, lock,
 * order count and stat flag. The constructor registers a listener on FilterManager, so add,
 * remove, rename, replace and selection events there are applied to this list. Changes to
 * visibility or locks are saved through FilterRepository, and TodaysFilterModelListeners are told
 * of additions, removals and reorders. buildSerializableMatches pairs each filter's wire match
 * with its model, and updateItemCount writes the server's counts back onto those models. Visible
 * filters must be loaded before locked ones, because locking only touches filters already in the
 * list.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.filtering.FilterItem.FilterScope;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TodaysFilterModel implements RecentFilterManager {
	/**
	 * Every FilterModel made here shares this group, so unlocking one model can count how many
	 * models are selected; it gains and loses members together with mFilterModels.
	 */
	private final MultipleSelectionGroup mSelectionGroup = new MultipleSelectionGroup();
	/**
	 * Display order: PRIVATE filters are appended at the end, and other scopes are inserted after
	 * the last PUBLIC filter (see addFilterByScope).
	 */
	private final List<FilterModel> mFilterModels = new ArrayList<FilterModel>();
	private final List<TodaysFilterModelListener> mModelListeners = new ArrayList<TodaysFilterModelListener>();
	private final FilterManager mFilterManager;
	private final MatchConverterLookup mMatchConverterLookup;
	private final GenericFilterMatchExpressionBuilder mMatchBuilder;
	private final FilterRepository mFilterRepository;
	/**
	 * Added to every clause of each filter's match to build the stat-indicator queries.
	 */
	private final Term mPriorityStatTerm;

	public TodaysFilterModel(FilterRepository filterRepository, FilterManager filterManager,
	                         GenericFilterMatchExpressionBuilder matchBuilder, MatchConverterLookup matchConverterLookup,
	                         Term priorityStatTerm) {
		mFilterRepository = filterRepository;
		mFilterManager = filterManager;
		mMatchConverterLookup = matchConverterLookup;
		mMatchBuilder = matchBuilder;
		mPriorityStatTerm = priorityStatTerm;

		// Registered here, so FilterManager events reach this model from the moment it is
		// constructed.
		setupFilterManagerListener();
	}

	public void addModelListener(TodaysFilterModelListener modelListener) {
		mModelListeners.add(modelListener);
	}

	@Override
	public void loadVisibleFilters() {
		// Replaces the whole list with the repository's saved visible filters and then traces
		// which of the manager's filters are left hidden.
		setAsInitialVisibleFilters(mFilterRepository.retrieveVisibleFilters());
	}

	public void setAsInitialVisibleFilters(List<FilterItem> initialFiltersToShow) {
		setVisibleFilters(initialFiltersToShow);
		logVisibleAndHiddenFilters();
	}

	@Override
	public void loadLockedFilters() {
		// Only locks filters already in the list, so loadVisibleFilters must run first; unlike
		// setLockedFilters it neither saves nor tells FilterManager.
		setupLockedState(mFilterRepository.retrieveLockedFilters());
	}

	public void setSelectedFilters(Collection<FilterItem> filterToSet) {
		// getSelectedFilters returns a Set, and a Set equals only another Set, so a List argument
		// never takes this early return.
		if (getSelectedFilters().equals(filterToSet)) {
			return;
		}
		// clearSelection also unlocks every model, so any change of selection through here drops
		// all locks.
		clearSelection();

		boolean changes = false;
		Set<FilterModel> selectedFilters = new HashSet<FilterModel>();
		// Items with no model in the list are skipped silently.
		for (FilterItem filterItem : filterToSet) {
			FilterModel filterModel = getFilterModel(filterItem);
			if (filterModel == null) {
				continue;
			}
			selectedFilters.add(filterModel);
			filterModel.setSelected(true);
			changes = true;
		}

		if (!changes) {
			return;
		}
	}

	@Override
	public List<FilterItem> getFilters() {
		// This is the list that is persisted as the visible filters, so its order is the saved
		// display order.
		List<FilterItem> list = new ArrayList<FilterItem>(mFilterModels.size());
		for (FilterModel filterModel : mFilterModels) {
			list.add(filterModel.getFilterItem());
		}
		return list;
	}

	public FilterModel addFilter(FilterItem filterItem) {
		return addFilter(filterItem, true);
	}

	/**
	 * A blank name yields null, and an already present equal item returns its existing model
	 * without saving or firing; otherwise the new model is added, optionally announced, and the
	 * whole list is saved.
	 */
	private FilterModel addFilter(FilterItem filterItem, boolean shouldFireEvent) {
		if (StringCheck.isStringBlank(filterItem.getName())) {
			return null;
		}

		if (filterExists(filterItem)) {
			return getFilterModel(filterItem);
		}

		// A new model starts unlocked and unselected, with order count "?" until updateItemCount
		// fills it in.
		FilterModel filterModel = new FilterModel(filterItem, "?", mSelectionGroup);
		mSelectionGroup.add(filterModel);
		addFilterByScope(filterModel);

		if (shouldFireEvent) {
			fireFilterAdded(filterModel);
		}

		// Saves on every add, so a rebuild in setVisibleFilters saves once per item and then once
		// more at the end.
		mFilterRepository.saveVisibleFilters(getFilters());
		return filterModel;
	}

	private void addFilterByScope(FilterModel filterModel) {
		if (filterModel.getFilterItem().getScope().equals(FilterScope.PRIVATE)) {
			mFilterModels.add(filterModel);
		} else {
			// Put new non-private filters right after the last public filter in the list.
			mFilterModels.add(getIndexOfLastPublicFilter() + 1, filterModel);
		}
	}

	/**
	 * Walks the list until the first PRIVATE filter and returns the index of the last PUBLIC one
	 * before it, or -1 if none. Example: [Pub0, Pub1, Priv2] returns 1, so a new public filter
	 * goes to index 2; [Priv0] returns -1, so it goes to index 0.
	 */
	private int getIndexOfLastPublicFilter() {
		int index = -1;
		for (FilterModel filterModel : mFilterModels) {
			if (filterModel.getFilterItem().getScope().equals(FilterScope.PRIVATE)) {
				return index;
			} else if (filterModel.getFilterItem().getScope().equals(FilterScope.PUBLIC)) {
				index = mFilterModels.indexOf(filterModel);
			}
		}
		return index;
	}

	private void setupLockedState(Collection<FilterItem> filtersToSet) {
		// Empty input does nothing; listed items that have no model are skipped.
		if (filtersToSet.isEmpty()) {
			return;
		}

		for (FilterItem filterItem : filtersToSet) {
			FilterModel filterModel = getFilterModel(filterItem);
			if (filterModel == null) {
				continue;
			}
			// setLocked(true) also selects the model.
			filterModel.setLocked(true);
		}
	}

	@Override
	public void setLockedFilters(Collection<FilterItem> filterToSet) {
		setupLockedState(filterToSet);
		mFilterManager.selectFilters(getSelectedFilters());
		mFilterRepository.saveLockedFilters(Sets.newLinkedHashSet(getLockedFilters()));
	}

	@VisibleForTesting
	void renameFilter(FilterItem filterItem, String newName) {
		EventQueueUtilities.ensureEventDispatcherThread();
		FilterModel filterModel = getFilterModel(filterItem);
		if (filterModel == null) {
			return;
		}
		TableFilterDefinition newDefinition = new TableFilterDefinition(newName, filterItem.getTableFilterDefinition()
				.getFilterDefinitions());
		filterModel.setFilterItem(new FilterItem(newDefinition, filterItem.getScope()));
	}

	/**
	 * Must run on the event dispatch thread; it swaps the item in place without saving or firing
	 * list events.
	 */
	void replaceFilter(FilterItem filterItem, FilterItem newFilterItem) {
		EventQueueUtilities.ensureEventDispatcherThread();
		FilterModel filterModel = getFilterModel(filterItem);
		if (filterModel == null) {
			return;
		}
		filterModel.setFilterItem(newFilterItem);
	}

	/**
	 * After removal it saves the visible and locked lists, re-sends the now smaller selection to
	 * FilterManager, and only then notifies listeners.
	 */
	public void hideFilter(FilterItem filterItem) {
		FilterModel filterModel = getFilterModel(filterItem);
		if (filterModel == null) {
			return;
		}
		removeFilterModel(filterModel);
		mFilterRepository.saveVisibleFilters(getFilters());
		mFilterRepository.saveLockedFilters(Sets.newLinkedHashSet(getLockedFilters()));
		mFilterManager.selectFilters(getSelectedFilters());
		fireFilterRemoved(filterModel);
	}

	public boolean filterExists(FilterItem filterItem) {
		for (FilterModel filterModel : mFilterModels) {
			if (filterModel.getFilterItem().equals(filterItem)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returned in display order because the set is linked.
	 */
	public Set<FilterItem> getSelectedFilters() {
		Set<FilterItem> selectedFilters = Sets.newLinkedHashSet();
		for (FilterModel filterModel : mFilterModels) {
			if (filterModel.isSelected()) {
				selectedFilters.add(filterModel.getFilterItem());
			}
		}
		return selectedFilters;
	}

	public Set<String> getSelectedFilterNames() {
		// A plain HashSet, so order is lost and filters with equal names collapse to one entry.
		Set<String> names = new HashSet<String>();
		for (FilterItem item : getSelectedFilters()) {
			names.add(item.getName());
		}
		return names;
	}

	@Override
	public List<FilterItem> getLockedFilters() {
		List<FilterItem> lockedFilters = Lists.newArrayList();
		for (FilterModel filterModel : mFilterModels) {
			if (filterModel.isLocked()) {
				lockedFilters.add(filterModel.getFilterItem());
			}
		}
		return lockedFilters;
	}

	public FilterModel getFilterModel(FilterItem filterItem) {
		for (FilterModel filterModel : mFilterModels) {
			if (filterModel.getFilterItem().equals(filterItem)) {
				return filterModel;
			}
		}
		return null;
	}

	/**
	 * Acts as a single selection that spares locked filters. Example: with A locked and selected
	 * and B selected, selecting C leaves A and C selected and B cleared.
	 */
	public void selectFilter(FilterItem filterItem) {
		FilterModel filterModel = getFilterModel(filterItem);
		if (filterModel == null) {
			return;
		}

		for (FilterModel result : mFilterModels) {
			if (result.isLocked() || result == filterModel) {
				continue;
			}
			result.setSelected(false);
		}

		filterModel.setSelected(true);

		mFilterManager.selectFilters(getSelectedFilters());
	}

	public void deselectFilter(FilterItem filterItem) {
		FilterModel filterModel = getFilterModel(filterItem);
		if (filterModel == null) {
			return;
		}
		// Unlocking already deselects when more than one model is selected; the setSelected(false)
		// below covers the case where this was the only selected model.
		if (filterModel.isLocked()) {
			filterModel.setLocked(false);
		}
		filterModel.setSelected(false);
		mFilterManager.selectFilters(getSelectedFilters());
	}

	/**
	 * Replaces all existing filters with the given ones, keeping the properties
	 * of existing filters that are equivalent and have the same scope.
	 */
	@Override
	public void setVisibleFilters(List<FilterItem> filterList) {
		// Incoming items are matched to current models by equivalent() plus an equal scope; the
		// map is keyed by the incoming item, so when several models match one item the last model
		// in list order wins.
		Map<FilterItem, FilterModel> filterModelMap = Maps.newLinkedHashMap();
		for (FilterModel filterModel : mFilterModels) {
			for (FilterItem filterItem : filterList) {
				if (filterItem.equivalent(filterModel.getFilterItem()) && filterItem.getScope()
						.equals(filterModel.getFilterItem().getScope())) {
					filterModelMap.put(filterItem, filterModel);
				}
			}
		}

		// Copy to array to avoid concurrent modification exceptions
		FilterModel[] filterModels = mFilterModels.toArray(new FilterModel[0]);
		// removeFilterModel edits mFilterModels and the selection group.
		for (int i = 0; i < filterModels.length; i++) {
			removeFilterModel(filterModels[i]);
		}

		for (FilterItem filterItem : filterList) {
			// Added without per-filter events; listeners get a single visibilityAndOrderChanged at
			// the end instead.
			FilterModel filterModel = addFilter(filterItem, false);
			if (filterModelMap.containsKey(filterItem)) {
				// Copies the old model's FilterItem as well, so the rebuilt model holds the
				// earlier equivalent item together with its lock, selection, count and stat.
				filterModel.copyModelProperties(filterModelMap.get(filterItem));
			}
		}

		mFilterRepository.saveVisibleFilters(getFilters());
		fireVisibilityAndOrderChanged();
	}

	/**
	 * Null is ignored; the model leaves both the list and the group, so the group's selected count
	 * stays in step with the list.
	 */
	private void removeFilterModel(FilterModel filterModel) {
		if (filterModel == null) {
			return;
		}

		mFilterModels.remove(filterModel);
		mSelectionGroup.remove(filterModel);
	}

	private void setupFilterManagerListener() {
		// Each manager event is routed to the matching method here: an added filter goes through
		// the public addFilter, so it is saved and announced, and filtersLoaded is ignored.
		mFilterManager.addFilterManagerListener(new FiltersModelListener() {

			@Override
			public void filterAdded(FilterItem newFilterEntry) {
				addFilter(newFilterEntry);
			}

			@Override
			public void filterRemoved(FilterItem oldFilterEntry) {
				hideFilter(oldFilterEntry);
			}

			@Override
			public void filterRenamed(FilterItem filterItem, FilterItem renamedFilterDefinition) {
				renameFilter(filterItem, renamedFilterDefinition.getName());
			}

			@Override
			public void filtersSelected(Set<FilterItem> selectedFilters) {
				setSelectedFilters(selectedFilters);
			}

			@Override
			public void filtersLoaded() {
			}

			@Override
			public void filterReplaced(FilterItem oldFilterEntry, FilterItem newFilterEntry) {
				replaceFilter(oldFilterEntry, newFilterEntry);
			}

		});
	}

	/**
	 * Unlocks before deselecting each model; setLocked(false) may already deselect it when several
	 * models are selected.
	 */
	private void clearSelection() {
		for (FilterModel filterModel : mFilterModels) {
			filterModel.setLocked(false);
			filterModel.setSelected(false);
		}
	}

	private void logVisibleAndHiddenFilters() {
		final List<FilterItem> visibleFilters = getFilters();
		final List<FilterItem> hiddenFilters = getHiddenFilters(visibleFilters, mFilterManager.getAllFilters());
		DebugManager.getDefault().printTrace(">> Visible filters " + visibleFilters + ", Hidden filters " + hiddenFilters);
	}

	/**
	 * Returns all filters not equal to a visible one, dropping those with blank names.
	 */
	private static List<FilterItem> getHiddenFilters(Collection<FilterItem> visibleFilters,
	                                                 Collection<FilterItem> allFilters) {
		List<FilterItem> temp = Lists.newArrayList(allFilters);
		temp.removeAll(visibleFilters);

		return CollectionUtilities.filter(temp, new Predicate<FilterItem>() {

			@Override
			public boolean apply(FilterItem filterItem) {
				return !StringCheck.isStringBlank(filterItem.getName());
			}
		});
	}

	/**
	 * Nothing happens without a reference, and a mismatch between the returned matches and the
	 * expected ones throws IllegalStateException before any model is touched. Each result updates
	 * the order-count model and the stat model whose matches it equals, and a warning is logged
	 * when it equals neither.
	 */
	public static void updateItemCount(List<MatchResult<Integer>> matchResult, SerializableMatches matchesReference,
	                                   String worklistName) {
		if (matchesReference == null) {
			return;
		}
		assertMatchesEquals(matchResult, matchesReference);

		List<String> updatedOrderCounts = Lists.newArrayList();
		for (int i = 0; i < matchResult.size(); i++) {
			MatchResult<Integer> currentMatch = matchResult.get(i);
			FilterModel orderCountFilterModel = matchesReference.getOrderCountFilterModel(currentMatch.getMatch());
			if (orderCountFilterModel != null) {
				String prepend = "";
				// A superset result with a positive count is shown as an upper bound. Example:
				// superset with 12 gives "< 12", superset with 0 gives "0", and an exact 7 gives
				// "7".
				if (currentMatch.isSuperset() && currentMatch.getResult() > 0) {
					prepend = "< ";
				}
				orderCountFilterModel.setOrderCount(prepend + currentMatch.getResult());
				updatedOrderCounts.add(orderCountFilterModel.getName() + " [" + orderCountFilterModel.getOrderCount() + "]");
			}
			FilterModel statIndicatorFilterModel = matchesReference.getStatCountFilterModel(currentMatch.getMatch());
			if (statIndicatorFilterModel != null) {
				// The stat flag is set for any non-zero count.
				statIndicatorFilterModel.setStat((int) currentMatch.getResult() != 0);
			}

			if (statIndicatorFilterModel == null && orderCountFilterModel == null) {
				DebugManager.getDefault().printWarning(
						"Filters for '" + worklistName + "' worklist: could not match up this expression: "
								+ ComparableMatch.getStringEquivalent(currentMatch.getMatch())
								+ ". Order count and/or stat indicator on the filters might be innacurate.");
			}
		}

		DebugManager.getDefault().printTrace(
				"Filters for '" + worklistName + "' worklist: updated the order count " + updatedOrderCounts);
	}

	/**
	 * Compares sets of ComparableMatch, so the order of results and any duplicates are ignored;
	 * only the set of distinct matches must agree with the reference's keys.
	 */
	private static void assertMatchesEquals(List<MatchResult<Integer>> matchResults,
	                                        SerializableMatches matchesReference) {
		Set<ComparableMatch> set = new HashSet<ComparableMatch>();
		for (MatchResult<Integer> result : matchResults) {
			set.add(new ComparableMatch(result.getMatch()));
		}
		if (!matchesReference.getAllMap().keySet().equals(set)) {
			throw new IllegalStateException("Match results returned by the server differ from the expected matches.");
		}
	}

	/**
	 * Built from the current list; the maps hold the model objects themselves, so a later
	 * updateItemCount writes into those same models even if they have been hidden since.
	 */
	public SerializableMatches buildSerializableMatches() {
		return new SerializableMatches(getOrderCountMatchExpressions(), getStatCountMatchExpressions());
	}

	private LinkedHashMap<Match, FilterModel> getOrderCountMatchExpressions() {
		// Keys become ComparableMatch inside SerializableMatches, so two filters whose matches
		// compare equal share one entry and the later filter wins.
		LinkedHashMap<Match, FilterModel> matches = new LinkedHashMap<Match, FilterModel>();
		for (FilterModel filter : mFilterModels) {
			Match match = mMatchBuilder.buildWireMatch(filter.getFilterItem().getTableFilterDefinition(),
					mMatchConverterLookup);
			matches.put(match, filter);
		}
		return matches;
	}

	private LinkedHashMap<Match, FilterModel> getStatCountMatchExpressions() {
		LinkedHashMap<Match, FilterModel> matches = new LinkedHashMap<Match, FilterModel>();
		for (FilterModel filter : mFilterModels) {
			TableFilterDefinition filterDefinition = filter.getFilterItem().getTableFilterDefinition();

			Match match = mMatchBuilder.buildWireMatch(filterDefinition, mMatchConverterLookup);
			// Modifies the freshly built match in place before it is stored as a key.
			addStatPriorityTermToAllClauses(match);
			matches.put(new Match(match), filter);
		}
		return matches;
	}

	@VisibleForTesting
	void addStatPriorityTermToAllClauses(Match match) {
		MatchUtilities.addTermToAllClauses(match, mPriorityStatTerm);
	}

	public List<FilterModel> getFilterModels() {
		return CollectionUtilities.finalList(mFilterModels);
	}

	private void fireFilterAdded(FilterModel filter) {
		for (TodaysFilterModelListener modelListener : mModelListeners) {
			modelListener.filterAdded(filter);
		}
	}

	private void fireFilterRemoved(FilterModel filter) {
		for (TodaysFilterModelListener modelListener : mModelListeners) {
			modelListener.filterRemoved(filter);
		}
	}

	private void fireVisibilityAndOrderChanged() {
		for (TodaysFilterModelListener modelListener : mModelListeners) {
			modelListener.visibilityAndOrderChanged();
		}
	}

	/**
	 * Fired by FilterModel after each of its setters and after copyModelProperties.
	 */
	public interface ModelChangeListener {
		void modelChanged();
	}

	public interface TodaysFilterModelListener {
		void filterAdded(FilterModel filterModel);

		void filterRemoved(FilterModel filterModel);

		void visibilityAndOrderChanged();
	}

	/**
	 * Uses an identity set because FilterModel equality depends on its changing state, so
	 * equal-valued models are still tracked separately and remain findable after they change.
	 */
	static class MultipleSelectionGroup {
		private Set<FilterModel> mModels = Collections.newSetFromMap(new IdentityHashMap<FilterModel, Boolean>());

		public void add(FilterModel filterModel) {
			mModels.add(filterModel);
		}

		public void remove(FilterModel filterModel) {
			mModels.remove(filterModel);
		}

		public int getSelectedItemCount() {
			int count = 0;
			for (FilterModel filterModel : mModels) {
				if (filterModel.isSelected()) {
					count++;
				}
			}
			return count;
		}
	}

	public static class FilterModel {
		private FilterItem mFilterItem;
		private final MultipleSelectionGroup mGroup;
		private List<ModelChangeListener> mListeners = new ArrayList<ModelChangeListener>();
		/**
		 * Shown until updateItemCount supplies a real count.
		 */
		private String mOrderCount = "?";
		private boolean mHasStat = false;
		private boolean mIsLocked = false;
		private boolean mIsSelected = false;

		public FilterModel(FilterItem filterItem, String orderCount, MultipleSelectionGroup group) {
			mFilterItem = filterItem;
			mGroup = group;
			setOrderCount(orderCount);
		}

		public FilterItem getFilterItem() {
			return mFilterItem;
		}

		public void setFilterItem(FilterItem filterItem) {
			mFilterItem = filterItem;
			fireModelChanged();
		}

		public String getName() {
			return mFilterItem.getName();
		}

		public boolean hasStat() {
			return mHasStat;
		}

		public String getOrderCount() {
			return mOrderCount;
		}

		public boolean isLocked() {
			return mIsLocked;
		}

		public void setSelected(boolean isSelected) {
			mIsSelected = isSelected;
			fireModelChanged();
		}

		public boolean isSelected() {
			return mIsSelected;
		}

		/**
		 * Locking always selects the model; unlocking deselects it only while more than one model
		 * in the group is selected, so the last selected model stays selected. One call can fire
		 * modelChanged up to three times.
		 */
		public void setLocked(boolean isLocked) {
			mIsLocked = isLocked;
			if (!isSelected() && isLocked) {
				setSelected(true);
			}
			if (!isLocked && mGroup.getSelectedItemCount() > 1) {
				setSelected(false);
			}
			fireModelChanged();
		}

		public void setStat(boolean hasStat) {
			mHasStat = hasStat;
			fireModelChanged();
		}

		public void setOrderCount(String orderCount) {
			mOrderCount = orderCount;
			fireModelChanged();
		}

		/**
		 * Fields are assigned directly, except selection, which goes through setSelected and
		 * fires; listeners and the group are not taken from the other model.
		 */
		public void copyModelProperties(FilterModel other) {
			mFilterItem = other.mFilterItem;
			mHasStat = other.mHasStat;
			mOrderCount = other.mOrderCount;
			mIsLocked = other.mIsLocked;
			setSelected(other.isSelected());
			fireModelChanged();
		}

		public void addModelListener(ModelChangeListener listener) {
			mListeners.add(listener);
		}

		private void fireModelChanged() {
			for (ModelChangeListener l : mListeners) {
				l.modelChanged();
			}
		}

		/**
		 * Includes every mutable field, so the hash changes whenever the model is selected, locked
		 * or given a new count or stat. The 1231 and 1237 values are the ones Boolean.hashCode
		 * uses.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((mFilterItem == null) ? 0 : mFilterItem.hashCode());
			result = prime * result + (mHasStat ? 1231 : 1237);
			result = prime * result + (mIsLocked ? 1231 : 1237);
			result = prime * result + (mIsSelected ? 1231 : 1237);
			result = prime * result + ((mOrderCount == null) ? 0 : mOrderCount.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			FilterModel other = (FilterModel) obj;
			if (mFilterItem == null) {
				if (other.mFilterItem != null) {
					return false;
				}
			} else if (!mFilterItem.equals(other.mFilterItem)) {
				return false;
			}
			if (mHasStat != other.mHasStat) {
				return false;
			}
			if (mIsLocked != other.mIsLocked) {
				return false;
			}
			if (mIsSelected != other.mIsSelected) {
				return false;
			}
			if (mOrderCount == null) {
				if (other.mOrderCount != null) {
					return false;
				}
			} else if (!mOrderCount.equals(other.mOrderCount)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Wraps each Match in a ComparableMatch so that the matches returned by the server can be
	 * looked up by value.
	 */
	public static class SerializableMatches {
		private final LinkedHashMap<ComparableMatch, FilterModel> mOrderCountMatches = new LinkedHashMap<ComparableMatch, FilterModel>();
		private final LinkedHashMap<ComparableMatch, FilterModel> mStatCountMatches = new LinkedHashMap<ComparableMatch, FilterModel>();

		public SerializableMatches(LinkedHashMap<Match, FilterModel> orderCountMatchExpressions,
		                           LinkedHashMap<Match, FilterModel> statCountMatchExpressions) {
			for (Map.Entry<Match, FilterModel> entry : orderCountMatchExpressions.entrySet()) {
				mOrderCountMatches.put(new ComparableMatch(entry.getKey()), entry.getValue());
			}

			for (Map.Entry<Match, FilterModel> entry : statCountMatchExpressions.entrySet()) {
				mStatCountMatches.put(new ComparableMatch(entry.getKey()), entry.getValue());
			}
		}

		public FilterModel getOrderCountFilterModel(Match match) {
			return mOrderCountMatches.get(new ComparableMatch(match));
		}

		public FilterModel getStatCountFilterModel(Match match) {
			return mStatCountMatches.get(new ComparableMatch(match));
		}

		/**
		 * Rebuilds Match objects from the merged keys in insertion order and returns a read-only
		 * set.
		 */
		public Set<Match> getAllSerializableMatches() {
			Set<Match> allMatches = new LinkedHashSet<Match>();
			for (ComparableMatch comparableMatch : getAllMap().keySet()) {
				allMatches.add(new Match(comparableMatch));
			}
			return Collections.unmodifiableSet(allMatches);
		}

		/**
		 * Returns a new map on each call; the stat entries are put after the order-count entries,
		 * so a key present in both maps points to the stat model.
		 */
		public LinkedHashMap<ComparableMatch, FilterModel> getAllMap() {
			LinkedHashMap<ComparableMatch, FilterModel> allMatches = new LinkedHashMap<ComparableMatch, FilterModel>();
			allMatches.putAll(mOrderCountMatches);
			allMatches.putAll(mStatCountMatches);
			return allMatches;
		}
	}
}
