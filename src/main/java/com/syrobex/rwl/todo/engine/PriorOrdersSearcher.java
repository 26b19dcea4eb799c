package com.syrobex.rwl.todo.engine;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.util.concurrent.Callable;

public class PriorOrdersSearcher {

    private final WorklistDataService mWorklistDataService;

    private BasicCompositeTaskController mCompositeTaskController;

    private final boolean mWithReports;

    /**
     * Reports are fetched only when fetchReports is WITH_REPORTS.
     */
    public PriorOrdersSearcher(WorklistDataService worklistDataService, FetchReports fetchReports) {
        mWorklistDataService = worklistDataService;
        mWithReports = fetchReports.equals(FetchReports.WITH_REPORTS);
    }

    /**
     * Called by the EDT, the listener needs to support its methods being called by the EDT as well.
     */
    public void searchForPriorOrders(String patientId, boolean searchForCandidatePatients,
            CompositeCallListener<Object, PriorOrdersSearcherContext> callListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Cancels the previous search before its controller is replaced, so its late results go to
        // a cancelled controller, not the new listener.
        stopCurrentSearch();
        CompositeCancellable compositeCancellable = new CompositeCancellable();
        // A new controller is made for every search, and the listener is invoked through the
        // event-thread invoker.
        mCompositeTaskController = new BasicCompositeTaskController<Object, PriorOrdersSearcherContext>(
                compositeCancellable, callListener, Invoker.EVENT_THREAD_INVOKER);

        PriorOrderSearcherCallable priorOrderSearcherCallable = new PriorOrderSearcherCallable(patientId,
                searchForCandidatePatients, mCompositeTaskController, mWithReports, mWorklistDataService);
        ThreadCache.getUnderlyingThreadCache().execute(
                new WrappedRunnable(priorOrderSearcherCallable, mCompositeTaskController));
    }

    /**
     * Called by the EDT
     */
    public void stopCurrentSearch() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Null only until the first search starts.
        if (mCompositeTaskController != null) {
            mCompositeTaskController.cancel();
        }
    }

    /**
     * Makes sure the controller is always told the search finished.
     */
    static class WrappedRunnable implements Runnable {
        private final Callable<Void> mCallable;

        private final BasicCompositeTaskController mCompositeTaskController;

        public WrappedRunnable(Callable<Void> callable, BasicCompositeTaskController compositeTaskController) {
            super();
            mCallable = callable;
            mCompositeTaskController = compositeTaskController;
        }

        @Override
        public void run() {
            try {
                mCallable.call();
            }
            catch (Exception error) {
                // Exceptions that escape the callable's own handling are reported under
                // GLOBAL_CONTEXT.
                mCompositeTaskController.addPartialException(error, PriorOrdersSearcherContext.GLOBAL_CONTEXT);
                // The finally block still runs after this return, so finished() is called on every
                // path.
                return;
            }
            finally {
                // Done when the callable has terminated regardless if there was an exception or not.
                mCompositeTaskController.finished();
            }
        }
    }

    /**
     * Whether the prior orders are fetched with their reports.
     */
    public enum FetchReports {
        WITH_REPORTS,
        WITHOUT_REPORTS
    }

    /**
     * Tells which part of a search a partial result or exception comes from. GLOBAL_CONTEXT is for
     * a failure of the search as a whole.
     */
    public enum PriorOrdersSearcherContext {
        EXACT_PATIENT_ORDERS_CONTEXT,
        CANDIDATE_PATIENT_ORDERS_CONTEXT,
        MPI_CANDIDATE_PATIENT_CONTEXT,
        GLOBAL_CONTEXT
    }
}
