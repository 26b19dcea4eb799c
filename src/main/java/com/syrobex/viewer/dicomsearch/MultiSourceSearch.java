/*
 * Runs one search against each source in a fixed list and merges the searches into a single task
 * stream. Each SourceKey supplies the DataSource to query and an optional qualifier that rewrites
 * the Match for that source. Each rewritten match is wrapped in an asynchronous callable tagged
 * with its key. All the callables are then handed together to the executor, whose results come
 * back as bundles keyed by source.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceMatcher;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MultiSourceSearch {
    private final List<SourceKey> sources;

    /**
     * Wraps each DataSource in a SourceKey, keeping the input order.
     */
    public static MultiSourceSearch of(List<DataSource> sources){
        List<SourceKey> keys = sources.stream().map(source -> new SourceKey(source)).collect(Collectors.toList());
        return new MultiSourceSearch(keys);
    }

    public MultiSourceSearch(List<SourceKey> sources) {
        // The list is copied immutably, so later changes to the caller's list do not alter the
        // sources searched. A null list fails here.
        this.sources = ImmutableList.copyOf(Preconditions.checkNotNull(sources));
    }

    /**
     * Only builds one callable per source. No search starts until the executor invokes a callable,
     * and outcomes reach the given listener through Invoker.EVENT_THREAD_INVOKER.
     */
    public TaskControllerStream<FunctionResultBundle<StudyResults, SourceKey>> searchAll(
            final Match searchMatch,
            final int maxResults,
            final boolean useRegularExpressions,
            final SearchScope searchScope,
            CompositeCallListener<StudyResults, SourceKey> listener) {

        List<AsynchronousCallableBundle<StudyResults, SourceKey>> asyncCalls = new ArrayList<>(sources.size());

        for (SourceKey sourceKey : sources) {
            // map the data source
            final DataSource realDataSource = sourceKey.getDataSource();

            // apply the source matcher
            final Match match = applyFilter(searchMatch, sourceKey.getQualifier());

            // create an async function to retrieve the study results for the source
            AsynchronousCallable<StudyResults> asyncSearch = new AsynchronousCallable<StudyResults>() {
                @Override
                public TaskController<StudyResults> call(CallListener<StudyResults> listener) {
                    // The search arguments are captured from the enclosing call. The listener
                    // passed to call() is attached to this source's own task, which is returned.
                    return realDataSource.getSearchView().search(match, maxResults, useRegularExpressions, searchScope)
                        .addCallListener(listener);
                }
            };

            // add the callable to the list of call
            asyncCalls.add(new AsynchronousCallableBundle<>(asyncSearch, sourceKey));
        }

        return AsynchronousCallableExecutor.doAllFunctions(
            asyncCalls,
            listener,
            Invoker.EVENT_THREAD_INVOKER,
            -1);
    }

    /**
     * A source without a qualifier searches with the match unchanged.
     */
    private static Match applyFilter(Match searchMatch, DataSourceMatcher matcher) {
        if (matcher == null) {
            return searchMatch;
        } else {
            return matcher.applyMatch(searchMatch);
        }
    }

}
