/*
 * Picks the search strategy for prior orders from the data service's site configuration, using the
 * deferred-reports strategy when the site asks for deferred report queries.
 */
package com.syrobex.rwl.todo.engine;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.previewpanel.DefaultSearchStrategy;
import com.syrobex.rwl.todo.previewpanel.DeferredReportsSearchStrategy;
import com.syrobex.rwl.todo.previewpanel.SearchStrategy;

/**
 * Chooses how the prior orders of a patient are searched for the site of the data service.
 */
public final class WorlistOrderSearchStrategyFactory {

    private WorlistOrderSearchStrategyFactory() {
    }

    /**
     * A site that defers its report queries gets the orders without their reports, each report
     * being fetched once its order is opened. Otherwise the reports come with the orders.
     */
    public static SearchStrategy getSearchStrategy(WorklistDataService worklistDataService) {
        // The site configuration is read on every call, so after a change in configuration the
        // next call can return the other strategy.
        if (worklistDataService.getSiteConfiguration().deferExternalReportQueries()) {
            return new DeferredReportsSearchStrategy(worklistDataService);
        }
        return new DefaultSearchStrategy(worklistDataService);
    }
}
