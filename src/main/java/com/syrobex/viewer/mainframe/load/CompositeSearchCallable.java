/*
 * Wraps one multi-source search so it can be started as a composite asynchronous call.
 * compositeCall builds a MultiSourceSearch over the stored sources and runs searchAll with the
 * stored match and scope. It passes the caller's listener through, so per-source results reach
 * that listener.
 */
package com.syrobex.viewer.mainframe.load;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomsearch.MultiSourceSearch;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.List;

final class CompositeSearchCallable implements CompositeAsynchronousCallable {

    final List sources;
    final Match match;
    final SearchScope scope;

    CompositeSearchCallable(List sources, Match match, SearchScope scope) {
        this.sources = sources;
        this.match = match;
        this.scope = scope;
    }

    @Override
    public TaskController compositeCall(CompositeCallListener listener) {
        return MultiSourceSearch.of(sources).searchAll(match, 1000, true, scope, listener);
    }

}
