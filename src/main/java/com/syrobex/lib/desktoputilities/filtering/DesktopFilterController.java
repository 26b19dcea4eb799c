/*
 * Connects a filter manager, a model of today's filters, a filter engine and an item-count
 * searcher, and keeps them in step. The constructor registers listeners: selecting filters re-runs
 * the engine on the combined selection, and visibility or order changes or additions in today's
 * model start a new item-count search. init must be called exactly once, and it loads data in a
 * chain: all filters, then on success the visible filters, then the selected filters, then the
 * locked filters. The matches built for each count search are kept in a field so that the
 * count-result listener can map results back to filter models.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.task.TaskCompleteHandler;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Wires up a set of components and controllers to do the following:
 *  - Load filter states from preferences
 *  - All the business logic of storing filters and notifying their listeners of changes.
 *  - Execute filters by combining multiple filters, applying multiple locked filters, etc.
 */
public class DesktopFilterController implements FilterController {

    private final FilterEngine                           mFilterEngine;
    private final MatchConverterLookup                   mMatchConverterLookup;
    private final GenericFilterMatchExpressionBuilder    mFilterMatchExpressionBuilder;
    final FilterManager                                  mFilterManager;
    final TodaysFilterModel                              mTodaysFilterModel;
    private ItemCountSearcher                            mItemCountSearcher;
    private final String                                 mParentPanelName;
    /**
     * Set by refreshOrderCountStatus just before each search and handed to updateItemCount when
     * results arrive, so it always reflects the most recent search; it is null until the first
     * search.
     */
    TodaysFilterModel.SerializableMatches                mSerializableMatchesToFilter;
    private FiltersModelListener                         mFiltersModelListener;
    private TodaysFilterModel.TodaysFilterModelListener  mTodaysFilterModelListener;

    /**
     * Set by init so that a second call is rejected.
     */
    private boolean mPreferencesLoaded ;

    public DesktopFilterController(PreferenceNodeInterface filtersPreferenceNode, FilterManager filterManager, TodaysFilterModel todaysFilterModel,
                                   FilterEngine filterEngine, GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder,
                                   MatchConverterLookup converterLookup, ItemCountSearcher itemCountSearcher, String desktopName)
    {
        mFilterMatchExpressionBuilder = filterMatchExpressionBuilder;
        mPreferencesLoaded = false;
        mFilterManager = filterManager;
        mTodaysFilterModel = todaysFilterModel;
        mParentPanelName = desktopName;
        mFilterEngine = filterEngine;
        mMatchConverterLookup = converterLookup;
        mItemCountSearcher = itemCountSearcher;

        // This is set before the model listeners are added at the end of the constructor, so any
        // search those listeners start already has a result listener.
        mItemCountSearcher.setWorklistItemCountListener(createItemCountSearcherListener());

        mFiltersModelListener = createFilterManagerListener();
        mTodaysFilterModelListener = createTodaysFilterModelListener();

        mFilterManager.addFilterManagerListener(mFiltersModelListener);
        mTodaysFilterModel.addModelListener(mTodaysFilterModelListener);
    }

    /**
     * Loads the filters and then their visible, selected and locked states. May only be called once.
     */
    public TaskFuture<Collection<FilterItem>> init () {
        // The flag is set before loading starts, so init cannot be retried even if the load fails.
        if (mPreferencesLoaded) {
           throw new IllegalStateException("Preferences can only be loaded once.");
        }
        mPreferencesLoaded = true;

        return load();
    }

    public FilterManager getFilterManager() {
        return mFilterManager;
    }

    public TodaysFilterModel getTodaysFilterModel() {
        return mTodaysFilterModel;
    }

    public void clearSelectedFilters()
    {
        // Clearing selects a set holding one empty private filter rather than an empty set, so the
        // selection listener still refreshes, using that single blank definition.
        applyFilter(Sets.newHashSet(createEmptyFilterItem()));
    }

    public void addFilterManagerListener (FiltersModelListener filtersModelListener) {
        mFilterManager.addFilterManagerListener(filtersModelListener);
    }

    @Override public void applyFilter(Set<FilterItem> filtersToApply)
    {
        // No filtering happens here directly; the filtersSelected listener registered in the
        // constructor calls refresh when the manager reports the selection.
        mFilterManager.selectFilters(filtersToApply);

    }

    @Override
    public void refresh() {
        // Combines all currently selected filters into one definition and hands the engine a
        // builder whose match is built only when the engine calls buildMatch.
        mFilterEngine.doFilter(createMatchExpressionBuilder(CombinedTableFilterDefinition.createFromFilterItems(mFilterManager.getSelectedFilters()), mMatchConverterLookup, mFilterMatchExpressionBuilder));
    }

    public void refreshOrderCountStatus()
    {
        // The matches are rebuilt and stored before the search so results can be matched back to
        // them; the searcher receives a copy of them in a new list.
        mSerializableMatchesToFilter = mTodaysFilterModel.buildSerializableMatches();
        mItemCountSearcher.performSearch(new ArrayList<>(mSerializableMatchesToFilter.getAllSerializableMatches()), mParentPanelName);
    }

    private TaskResultHandler<Collection<FilterItem>> loadMetaData() {
        return new TaskResultHandler<Collection<FilterItem>>() {
            @Override
            public void handle(Collection<FilterItem> loadedFilters) {
                // This runs only after loadFilters succeeds; visible filters load first, then the
                // selected filters load asynchronously, with locked filters chained after them.
                mTodaysFilterModel.loadVisibleFilters();
                mFilterManager.loadSelected().onComplete(loadLockedFilters());
            }
        };
    }

    final TaskCompleteHandler<Set<FilterItem>> loadLockedFilters() {
        return new TaskCompleteHandler<Set<FilterItem>>() {
            @Override
            public void handle(TaskResult<Set<FilterItem>> result) {
                // The TaskResult is ignored, so locked filters load without checking whether
                // loadSelected succeeded.
                mTodaysFilterModel.loadLockedFilters();
             }
        };
    }

    private static MatchExpressionBuilder createMatchExpressionBuilder(
            final CombinedTableFilterDefinition combinedFilterDefinition, final MatchConverterLookup converterLookup,
            final GenericFilterMatchExpressionBuilder builder)
    {
        return new MatchExpressionBuilder() {
            @Override
            public Match buildMatch()
            {
                // buildMatch must run on the event dispatch thread, and that is checked before the
                // wire match is built.
                EventQueueUtilities.ensureEventDispatcherThread();
                return builder.buildWireMatch(combinedFilterDefinition, converterLookup);
            }
        };
    }

    private static FilterItem createEmptyFilterItem()
    {
        // An unnamed private definition with an empty set of column filters, used by
        // clearSelectedFilters.
        return new FilterItem(new TableFilterDefinition("", Collections.emptySet(), true), FilterItem.FilterScope.PRIVATE);
    }


    private TaskFuture<Collection<FilterItem>> load() {
        TaskFuture<Collection<FilterItem>> future = mFilterManager.loadFilters();
        // The success handler is attached to the same future that is returned, so callers can
        // chain on the filter load while the metadata loading follows it.
        future.onSuccess(loadMetaData());
        return future;
    }

    private FiltersModelListener createFilterManagerListener() {
        return new FiltersModelListenerAdapter()
        {
            @Override
            public void filtersSelected(Set<FilterItem> selectedFilters)
            {
                // The passed set is ignored; refresh reads the selection back from the filter
                // manager.
                refresh();
            }
        };
    }

    private TodaysFilterModel.TodaysFilterModelListener createTodaysFilterModelListener()
    {
        return new TodaysFilterModel.TodaysFilterModelListener()
        {
            @Override public void visibilityAndOrderChanged()
            {
                refreshOrderCountStatus();
            }


            @Override public void filterAdded(TodaysFilterModel.FilterModel filterModelToAdd)
            {
                refreshOrderCountStatus();
            }

            // Removing a filter does not trigger a count refresh, unlike adding one or changing
            // visibility or order.
            @Override public void filterRemoved(TodaysFilterModel.FilterModel filterModelToRemove) {}
        };
    }

    private WorklistItemCountListener createItemCountSearcherListener() {
        return new WorklistItemCountListener() {
            @Override
            public void searchStarted()
            {
            }

            @Override
            public void handleItemCountResults(List<MatchResult<Integer>> itemCountResults, String parentPanelName)
            {
                // The panel name comes back from the searcher, and the matches are those stored by
                // the latest refreshOrderCountStatus.
                TodaysFilterModel.updateItemCount(itemCountResults, mSerializableMatchesToFilter, parentPanelName);
            }

            @Override
            public void handleFailure(Exception exception)
            {
                DebugManager.getDefault().printException("Error refreshing order/stat count indicator", exception);
                // On failure, every filter model shows "?" as its count and has its stat flag
                // cleared, so no stale count remains.
                for (TodaysFilterModel.FilterModel filterModelToUpdate: mTodaysFilterModel.getFilterModels()) {
                    filterModelToUpdate.setOrderCount("?");
                    filterModelToUpdate.setStat(false);
                }
            }
        };
    }

}
