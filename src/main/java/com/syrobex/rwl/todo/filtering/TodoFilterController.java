/*
 * Builds the desktop filter controller for to-do worklist items. Filtering runs only remotely,
 * through a RemoteOnlyFilterEngine wrapped around the periodic searcher, and item counts come from
 * a DefaultItemCountSearcher over the provider. All other arguments pass straight to the
 * superclass.
 */
package com.syrobex.rwl.todo.filtering;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.DefaultItemCountSearcher;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.RemoteOnlyFilterEngine;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public class TodoFilterController extends DesktopFilterController {

    public TodoFilterController(PeriodicWorklistItemSearcher<WorklistQueryResult> todoItemsSearcher,
            PreferenceNodeInterface preferenceNode,
            WorklistItemProvider<WorklistQueryResult> provider,
            FilterManager filterManager, TodaysFilterModel todaysFiltersModel,
            GenericFilterMatchExpressionBuilder matchExpressionBuilder,
            WorklistDataServiceMatchConverterLookup matchConverterLookup, String filtersKey) {
        // Neither the searcher nor the provider reaches the superclass directly: each is wrapped
        // first, the searcher for filtering and the provider for counting.
        super(preferenceNode, filterManager, todaysFiltersModel,
                new RemoteOnlyFilterEngine<>(todoItemsSearcher),
                matchExpressionBuilder, matchConverterLookup, new DefaultItemCountSearcher<>(provider), filtersKey);
    }
}
