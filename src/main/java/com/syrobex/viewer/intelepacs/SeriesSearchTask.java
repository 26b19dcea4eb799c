/*
 * Wraps a Match as an asynchronous call. When invoked, it starts the service's searchAsync with
 * internal scope on the stored executor. It then attaches the caller's listener to the returned
 * controller and hands that controller back.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.concurrent.Executor;

class SeriesSearchTask
implements AsynchronousCallable<StudyResults> {
    private final IntelePacsSearchService searcherFactory;
    private final Match match;
    private final Executor executor;

    public SeriesSearchTask(IntelePacsSearchService searcherFactory, Match match, Executor executor) {
        this.searcherFactory = searcherFactory;
        this.match = match;
        this.executor = executor;
    }

    @Override
    public TaskController<StudyResults> call(CallListener<StudyResults> listener) {
        // The listener is registered on the controller returned by searchAsync.
        return this.searcherFactory.searchAsync(this.match, -1, true, SearchScope.SEARCH_INTERNAL, Optional.of(this.executor)).addCallListener(listener);
    }
}
