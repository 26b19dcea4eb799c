/*
 * Counts worklist items for a list of matches off the calling thread and reports the counts to a
 * listener. performSearch cancels any task it started before, skips the search when there are no
 * matches or no listener, signals searchStarted, then calls a SearchStarter whose TaskController
 * it keeps for the next cancel. SearchStarter runs an ItemCountCallable built by buildCallable,
 * and the ItemCountCallListener passes its list or exception to the listener with the panel name.
 * setWorklistItemCountListener has to be called before performSearch, or searches are skipped.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.concurrent.Callable;

public class DefaultItemCountSearcher<T> implements ItemCountSearcher {

    private final WorklistItemProvider<T> mWorklistItemProvider;
    /**
     * Controller of the most recently started search; it is replaced on each search and is only
     * used to cancel that search.
     */
    private TaskController mTaskController;
    private WorklistItemCountListener mWorklistItemCountListener;

    public DefaultItemCountSearcher(final WorklistItemProvider<T> worklistItemProvider) {
        mWorklistItemProvider = worklistItemProvider;
    }

    @Override
    public void setWorklistItemCountListener(final WorklistItemCountListener worklistItemCountListener) {
        mWorklistItemCountListener = worklistItemCountListener;
    }

    @Override
    public void performSearch(final List<Match> matches, final String parentPanelName) {
        // The earlier search is cancelled before the early returns, so an empty match list still
        // stops a count that is in progress.
        if (mTaskController != null) {
            mTaskController.cancel();
        }
        if (matches.isEmpty()) {
            DebugManager.getDefault().printTrace("No filter visible for '" + parentPanelName + "' worklist, not refreshing filter item and stat count");
            return;
        }
        if (mWorklistItemCountListener == null) {
            return;
        }

        mWorklistItemCountListener.searchStarted();
        // The matches are passed through CollectionUtilities.finalList before being handed to the
        // asynchronous task.
        mTaskController = buildAsyncCallable(CollectionUtilities.finalList(matches), mWorklistItemProvider, parentPanelName)
                .call(buildCallListener(mWorklistItemCountListener, parentPanelName));
    }

    private static AsynchronousCallable buildAsyncCallable(final List<Match> matches,
            final WorklistItemProvider itemProvider,
            final String parentPanelName) {
        return new SearchStarter(matches, itemProvider, parentPanelName);
    }

    /**
     * Package-visible so SearchStarter can build the ItemCountCallable it schedules.
     */
    static Callable buildCallable(final List<Match> matches, final WorklistItemProvider itemProvider, final String parentPanelName) {
        return new ItemCountCallable(parentPanelName, itemProvider, matches);
    }

    private static CallListener buildCallListener(final WorklistItemCountListener worklistItemCountListener,
            final String parentPanelName) {
        return new ItemCountCallListener(worklistItemCountListener, parentPanelName);
    }
}
