package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

public interface TodoPanelSearchResultFilter {

    /**
     * Pass-through filter: returns the search result's own order list unfiltered and ignores the
     * state tracker.
     */
    TodoPanelSearchResultFilter NULL_SEARCH_RESULT_FILTER = new TodoPanelSearchResultFilter() {
        @Override
        public List<WorklistOrder>
        filterOrders(WorklistItemSearchResult<WorklistQueryResult> worklistItemSearchResult, LocalOrderStateTracker stateTracker) {
            return worklistItemSearchResult.getMatchResult().getResult().getOrders();
        }
    };

    List<WorklistOrder> filterOrders(WorklistItemSearchResult<WorklistQueryResult> worklistItemSearchResult, LocalOrderStateTracker stateTracker);
}
