package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

/**
 * It holds no state, so a single shared instance can serve any number of to-do panels.
 */
final class NullTodoPanelExtender implements TodoPanelExtender {

    @Override
    public void extendTableStructure(TodoTableStructure todoTableStructure) {
        // do nothing
    }

    @Override
    public void extendOrderSearcher(PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher,
            TodoTableInterface todoTable) {
        // do nothing
    }

    @Override
    public void extendLocalImageCountProvider(CachedLocalImageCountProvider localImageCountProvider,
            OrderProvider orderProvider) {
        // do nothing
    }

    @Override
    public void extendWorklistTableFilters(AbstractWorklistTableFilters worklistTableFilters) {
        // do nothing
    }
}
