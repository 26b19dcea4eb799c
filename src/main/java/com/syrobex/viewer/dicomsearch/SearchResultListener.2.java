package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.List;

/**
 * Bridges a single search task back to its updater. Results go to the updater's callback, and any
 * outcome ends the search state.
 */
class SearchResultListener implements CallListener {

    final SearchStatusUpdater updater;

    SearchResultListener(SearchStatusUpdater searchStatusUpdater) {
        updater = searchStatusUpdater;
    }

    @Override
    public void handleSuccess(Object obj) {
        // The call result is expected to be a StudyResults.
        List results = ((StudyResults) obj).getStudies();

        // Tell the callback for it to process the results.
        updater.resultsCallback.onResults(results);
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleException(Exception ex) {
        // A failure is only logged. The callback is not notified, and the uids sent in this query
        // are not queued again.
        DebugManager.getDefault().printException("Unexpected exception while talking to the database.", ex);
    }

    @Override
    public void handleFinally() {
        // Entering WAITING here, not in handleSuccess, keeps the delay before the next search even
        // when the query fails.
        updater.setState(SearchStatusUpdater.WAITING);
    }

}
