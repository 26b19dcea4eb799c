package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

/**
 * Hooks that let features extend the to-do panel: its table structure, the periodic order
 * searcher, the local image count provider and the table filters.
 */
public interface TodoPanelExtender {

    void extendTableStructure(TodoTableStructure todoTableStructure);

    void extendOrderSearcher(PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher,
            TodoTableInterface todoTable);

    void extendLocalImageCountProvider(CachedLocalImageCountProvider localImageCountProvider,
            OrderProvider orderProvider);

    void extendWorklistTableFilters(AbstractWorklistTableFilters worklistTableFilters);

    /**
     * Shared instance, a NullTodoPanelExtender, that ignores every call.
     */
    TodoPanelExtender NULL_INSTANCE = new NullTodoPanelExtender();
}
