/*
 * Supplies the worklist filter framework with one default converter for every column and with the
 * current username and study date property name, all taken from the wrapped data service.
 */
package com.syrobex.rwl.todo.filtering;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.filtering.ObjectConverter;
import com.syrobex.rwl.dataservice.WorklistDataService;

/**
 * Match converter lookup of the worklist panels: the current user and the site's study date
 * property come from the worklist data service, read on each call.
 */
public class WorklistDataServiceMatchConverterLookup implements MatchConverterLookup {

    private final WorklistDataService mWorklistDataService;

    public WorklistDataServiceMatchConverterLookup(WorklistDataService worklistDataService) {
        // A null data service fails here, at construction, rather than at the first lookup.
        mWorklistDataService = Preconditions.checkNotNull(worklistDataService);
    }

    /**
     * The worklist columns are filtered on the server, which takes every value in its string form.
     */
    @Override
    public MatchConverter getConverter(Object column) {
        // The column argument is ignored; every column gets the same default object converter.
        return ObjectConverter.getDefault();
    }

    @Override
    public String getUsername() {
        // The user is fetched from the data service on every call, so a change of user shows
        // without rebuilding this lookup.
        return mWorklistDataService.getUser().getUsername();
    }

    @Override
    public String getStudyDatePropertyName() {
        // The chain is walked on every call; the site's study date source decides which property
        // name is returned.
        return mWorklistDataService.getSiteConfiguration().getStudyDateSource().getDateProperty().getName();
    }
}
