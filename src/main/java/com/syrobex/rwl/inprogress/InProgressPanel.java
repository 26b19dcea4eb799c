package com.syrobex.rwl.inprogress;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

class InProgressPanel extends TodoPanel {

    private Object mImageCountListenerReference;

    InProgressPanel(WorklistPanelBuilderParameters params, CounterTabHeader tabHeader, PreviewArea previewArea, WorklistTabSelector tabSelector,
                    TodoPanelUtils.UsableItemCounter usableCounter, GenericFilterMatchExpressionBuilder matchExpressionBuilder, PeriodicWorklistItemSearcher<WorklistQueryResult>
            searcher, AbstractWorklistTableFilters filters, TodoPanelBehavior behavior,
            TodoFilterController filterController, TodoTable table, String uiName, CachedLocalImageCountProvider countProvider) {
        // Guava's Optional.of rejects null, so filterController must be non-null here; the panel
        // always runs with a filter controller.
        super(TodoPanelInterface.TodoPanelId.InProgress, params, tabHeader, previewArea, tabSelector, usableCounter,
                matchExpressionBuilder, searcher, filters, behavior, Optional.of(filterController), table,
                TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER, uiName, OrderLinker.IDENTITY);
        // Runs after super so that searcher and table have already been handed to the superclass;
        // the listener ties count updates from countProvider to the IMAGE_COUNT column of this
        // table.
        mImageCountListenerReference = TodoImageCountRefresher.installListener(countProvider, InProgressColumn.IMAGE_COUNT, searcher, table);
    }

    @Override
    public ImmutableList<GenericTableColumn> getAllColumns() {
        // The table's full column set comes from the InProgressColumn enumeration rather than from
        // the superclass.
        return InProgressColumn.getAll();
    }
}
