package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.util.ImageCountListener;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider.LocalImageCountUpdateEvent;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortOrder;

public class TodoImageCountRefresher {

    /**
     * Overload that supplies the default search listener, which refreshes the provider's cache
     * from every search result.
     */
    public static Object installListener(CachedLocalImageCountProvider imageCountProvider, GenericTableColumn columnName,
                            PeriodicWorklistItemSearcher<WorklistQueryResult> searcher, TodoTable table) {
        return installListener(imageCountProvider, columnName, searcher, table,
                createCacheRefreshListener(imageCountProvider));
    }

    /**
     * Registers the search listener with the searcher and a new image count listener with the
     * provider, then returns the search listener as a plain Object.
     */
    public static Object installListener(CachedLocalImageCountProvider imageCountProvider, GenericTableColumn column,
            PeriodicWorklistItemSearcher<WorklistQueryResult> searcher, TodoTable table,
            WorklistSearchListener<WorklistQueryResult> searchListener) {
        searcher.addWorklistSearchListener(searchListener);
        imageCountProvider.addImageCountListener(createImageCountListener(column, table));
        return searchListener;

    }

    private static ImageCountListener createImageCountListener(final GenericTableColumn column, final TodoTable table) {
        return new ImageCountListener () {

            @Override
            public void imageCountRefreshed(LocalImageCountUpdateEvent evt) {
                EventQueueUtilities.ensureEventDispatcherThread();

                FilterPipeline filterPipeline = table.getFilters();
                if (filterPipeline != null) {
                    SortController sortController = filterPipeline.getSortController();
                    // The column is mapped to its index in the table structure to ask for that
                    // column's sort order.
                    SortOrder sortOrder = sortController.getSortOrder(table.getStructure().getColumnIndex(column));
                    if (!sortOrder.equals(SortOrder.UNSORTED)) {
                        // Re-applying the current sort keys prompts a re-sort, so rows follow the
                        // new counts. This is skipped for an unsorted column, whose row order does
                        // not depend on the counts.
                        sortController.setSortKeys(sortController.getSortKeys());
                    }
                }

                // Repaint runs whether or not a re-sort happened, so new counts also show in an
                // unsorted column.
                table.repaint();
            }
        };

    }

    private static WorklistSearchListener<WorklistQueryResult> createCacheRefreshListener(
            final CachedLocalImageCountProvider cachedLocalImageCountProvider) {

        return new WorklistSearchListener<WorklistQueryResult> () {

            @Override
            public void searchStarted() {
                // nothing to do here
            }

            @Override
            public void handleSearchResults(WorklistItemSearchResult<WorklistQueryResult> searchResult) {
                EventQueueUtilities.ensureEventDispatcherThread();
                WorklistQueryResult result = searchResult.getMatchResult().getResult();

                // The orders are copied into an immutable set, so duplicates collapse and later
                // changes to the result's list do not reach the provider.
                cachedLocalImageCountProvider.refresh(ImmutableSet.copyOf(result.getOrders()));
            }
            @Override
            public void handleSearchFailure(Exception e) {
                // nothing to do here
            }
        };
    }
}
