/*
 * Cancellable task that asks a WorklistItemProvider for item counts for a fixed list of matches
 * and logs how long the query took. The cancel flag is checked once, before the query, so
 * cancelling keeps a task from starting its query but does not stop one already running.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.util.List;

final class ItemCountCallable implements CancellableCallable {
    final String parentPanelName;
    final WorklistItemProvider worklistItemProvider;
    final List matches;
    /**
     * Volatile so a cancel made on another thread is seen when call() checks the flag.
     */
    private volatile boolean mIsCancelled;

    ItemCountCallable(final String parentPanelName,
            final WorklistItemProvider worklistItemProvider,
            final List<Match> matches) {
        this.parentPanelName = parentPanelName;
        this.worklistItemProvider = worklistItemProvider;
        this.matches = matches;
        mIsCancelled = false;
    }

    @Override
    public Object call() throws Exception {
        if (mIsCancelled) {
            // Returns null without querying when cancel() came first.
            return null;
        }
        DebugManager.getDefault().printTrace("Refreshing filter item count and stat count for '" + parentPanelName + "' worklist...");
        // The elapsed time is measured in wall-clock milliseconds around getItemCount alone; for
        // example a start of 1000 and an end of 1250 logs "took: 250 ms".
        final long start = System.currentTimeMillis();
        final List count = worklistItemProvider.getItemCount(matches);
        DebugManager.getDefault().printTrace(">> Refreshing filter item count and stat count for '" + parentPanelName + "' worklist took: "
                + (System.currentTimeMillis() - start) + " ms");
        return count;
    }

    @Override
    public void cancel() {
        mIsCancelled = true;
    }
}
