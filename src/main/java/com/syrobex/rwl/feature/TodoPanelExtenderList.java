package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public class TodoPanelExtenderList implements TodoPanelExtender {
    /**
     * The list is stored as given, and its order is the call order for every method.
     */
    private final ImmutableList<TodoPanelExtender> mExtenders;

    public TodoPanelExtenderList(ImmutableList<TodoPanelExtender> extenders) {
        mExtenders = extenders;
    }

    @Override
    public void extendTableStructure(TodoTableStructure todoTableStructure) {
        // An exception thrown by one extender ends the loop, so the extenders after it are skipped
        // for that call.
        for (TodoPanelExtender extender : mExtenders) {
            extender.extendTableStructure(todoTableStructure);
        }
    }

    @Override
    public void extendOrderSearcher(PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher,
            TodoTableInterface todoTable) {
        for (TodoPanelExtender extender : mExtenders) {
            extender.extendOrderSearcher(periodicWorklistItemSearcher, todoTable);
        }
    }

    @Override
    public void extendLocalImageCountProvider(CachedLocalImageCountProvider localImageCountProvider,
            OrderProvider orderProvider) {
        for (TodoPanelExtender extender : mExtenders) {
            extender.extendLocalImageCountProvider(localImageCountProvider, orderProvider);
        }
    }

    @Override
    public void extendWorklistTableFilters(AbstractWorklistTableFilters worklistTableFilters) {
        for (TodoPanelExtender extender : mExtenders) {
            extender.extendWorklistTableFilters(worklistTableFilters);
        }
    }
}
