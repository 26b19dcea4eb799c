/*
 * Runs one scanned-document query at a time, by patient id and accession number, through
 * CallableUtilities, with callbacks invoked by the event-thread invoker. Each new search first
 * cancels the current task, then starts a callable that queries the service. Its listener forwards
 * results or exceptions to the caller's listener. A search counter lets each listener tell whether
 * it belongs to the newest search, so that only the newest one clears mTask when it finishes.
 * Searches must be started on the event dispatch thread, which is checked at the start of each
 * one.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

public class ScannedDocumentSearcher {

    /**
     * Receives the outcome of a query on the event thread; a cancelled query reports nothing.
     */
    public interface ScannedDocumentSearcherListener {
        void handleScannedDocQueryResult(ScannedDocumentQueryResult result);

        void handleException(Exception e);
    }

    final ScannedDocumentService mScannedDocumentService;
    /**
     * Handle of the newest task. It is null before the first search and is cleared only by the
     * newest search's listener when it finishes.
     */
    TaskController<ScannedDocumentQueryResult> mTask;
    /**
     * Incremented once per search and compared in handleFinally to tell the newest search from
     * older ones.
     */
    private int mSearchCount;

    public ScannedDocumentSearcher(ScannedDocumentService scannedDocumentService) {
        mScannedDocumentService = scannedDocumentService;
    }

    public void searchForScannedDocuments(WorkflowItemId objectId, ScannedDocumentSearcherListener listener) {
        // mTask and mSearchCount are read and written without locks, so starting a search is
        // confined to the event thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        // cancel running task whether it has been completed or not.
        cancelCurrentTask();

        // start task, expect all callback to be executed in the event thread.
        mTask = CallableUtilities.execute(createQueryTask(objectId),
                createQueryTaskListener(objectId, listener),
                Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Cancels the tracked task but does not null mTask; clearing it is left to the listener's
     * handleFinally.
     */
    public void cancelCurrentTask() {
        if (mTask != null) {
            mTask.cancel();
        }
    }

    private Callable<ScannedDocumentQueryResult> createQueryTask(
        final WorkflowItemId objectId) {

        return new Callable<ScannedDocumentQueryResult>() {
            @Override
            public ScannedDocumentQueryResult call() throws Exception {
                DebugUtilities.printTrace("ScannedDoc: querying scanned documents for " + objectId);

                return mScannedDocumentService.getScannedDocumentService1()
                    .queryByOrder(objectId.getPatientId(), objectId.getAccessionNumber());
            }
        };
    }

    private CallListener<ScannedDocumentQueryResult> createQueryTaskListener(
        final WorkflowItemId objectId,
        final ScannedDocumentSearcherListener listener) {

        // Captured when the listener is built, so each listener remembers which search it belongs
        // to.
        final int searchNumber = ++mSearchCount;
        return new CallListener<ScannedDocumentQueryResult>() {
            private boolean mCancelled = false;

            @Override
            public void handleSuccess(ScannedDocumentQueryResult result) {
                DebugUtilities.printTrace("ScannedDoc: Found "
                    + result.getScannedDocumentInfoList().size() + " scanned documents"
                    + " for " + objectId);

                // The result count is logged before this check, so a result that arrives after
                // cancel is still traced but not passed on.
                if (mCancelled) {
                    return;
                }

                if (result.isPartialResult()) {
                    printWarningAboutPartialResults(result.getPartialResultReason());
                }

                listener.handleScannedDocQueryResult(result);
            }

            @Override
            public void handleException(Exception e) {
                // There is no mCancelled check here, so an exception is forwarded even after a
                // cancel.
                listener.handleException(e);
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
            }

            @Override
            public void handleFinally() {
                // Example: after searches 1 and 2 have started, search 1's handleFinally sees 1 !=
                // 2 and leaves mTask alone, since it now holds search 2's task.
                if (searchNumber == mSearchCount) {
                    mTask = null;
                }
            }

            private void printWarningAboutPartialResults(String partialResults) {
                DebugUtilities.printWarning("ScannedDoc: partial results returned;"
                    + " some documents might be missing. Reason: " + partialResults);
            }
        };
    }

}
