/*
 * Builds a fresh PriorOrdersSearcher per request from a data service and a report-fetch mode fixed
 * at construction.
 */
package com.syrobex.rwl.todo.engine;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;

/**
 * Builds searchers on one data service, all fetching reports the same way.
 */
public class DefaultPriorOrdersSearcherFactory implements PriorOrderSearcherFactory {

    private final WorklistDataService mWorklistDataService;
    private final FetchReports mFetchReports;

    public DefaultPriorOrdersSearcherFactory(WorklistDataService worklistDataService, FetchReports fetchReports) {
        mWorklistDataService = worklistDataService;
        mFetchReports = fetchReports;
    }

    @Override
    public PriorOrdersSearcher build() {
        // Every call builds a new searcher that shares the same data service and fetch mode;
        // nothing is cached or reused.
        return new PriorOrdersSearcher(mWorklistDataService, mFetchReports);
    }
}
