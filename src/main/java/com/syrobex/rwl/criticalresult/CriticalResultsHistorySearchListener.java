package com.syrobex.rwl.criticalresult;

import TimeUtilities.StopWatch;

import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CriticalResultsHistorySearchListener implements WorklistSearchListener<WorklistQueryResult> {

    final CriticalResultProvider mCriticalResultProvider;
    final TodoTableInterface mTodoTable;
    private final CriticalResultServices2 mCriticalResultService;

    public CriticalResultsHistorySearchListener(CriticalResultServices2 criticalResultService,
                                                CriticalResultProvider criticalResultProvider,
                                                TodoTableInterface todoTable) {
        mCriticalResultService = criticalResultService;
        mCriticalResultProvider = criticalResultProvider;
        mTodoTable = todoTable;
    }

    @Override
    public void searchStarted() {
    }

    @Override
    public void handleSearchResults(final WorklistItemSearchResult<WorklistQueryResult> result) {
        // The fetch runs inside the callable and the handler receives its list, so the provider is
        // updated only from the handler, never from the fetch itself.
        CallableUtilities.execute(new Callable<List<ResultCommunication>>() {
            @Override
            public List<ResultCommunication> call() throws Exception {
                return fetchCriticalResults(result);
            }
        }, createHandlerOfFetchedCriticalResults(), Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void handleSearchFailure(Exception e) {
        DebugUtilities.printTrace("Aborting search for critical results due to failed search for orders.");
    }

    /**
     * Returns an empty list rather than throwing when services2 fails, so a ServiceException still
     * ends in success with no results. For example, 12 orders and a failing service log the
     * problem and yield zero results.
     */
    final List<ResultCommunication> fetchCriticalResults(WorklistItemSearchResult<WorklistQueryResult> result)
            throws Exception {
        List<ResultCommunication> criticalResults = new ArrayList<>();
        List<WorklistOrder> orderData = result.getMatchResult().getResult().getOrders();
        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();
        // Collects one accession number per order, in order; duplicates are passed on as they are.
        List<String> accessionNumbers = new ArrayList<>(orderData.size());
        for (WorklistOrder orderDatum : orderData) {
            accessionNumbers.add(orderDatum.getAccessionNumber());
        }
        try {
            criticalResults = mCriticalResultService.getCriticalResultsByAccNums(accessionNumbers);
        } catch (ServiceException e) {
            DebugUtilities.printException("There was a problem fetching critical results from the PACS.", e);
        }
        // The stopwatch covers both collecting the accession numbers and the service call, for the
        // trace message.
        stopWatch.stop();
        DebugUtilities.printTrace(">> Found " + criticalResults.size()
                + " critical result(s) for the orders in the Dictated tab (in " + stopWatch.getElapsedTimeUiString()
                + "). ");
        return criticalResults;
    }

    private CallListener<List<ResultCommunication>> createHandlerOfFetchedCriticalResults() {
        return new CallListener<List<ResultCommunication>>() {
            @Override
            public void handleSuccess(List<ResultCommunication> results) {
                mCriticalResultProvider.setResultCommunications(results);
            }

            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("There was a problem fetching the critical results for the orders in " +
                        "the Dictated tab. Resetting the local cache of critical results.", e);
                // Any exception reaching this handler replaces the cached results with an empty
                // list rather than keeping the earlier ones.
                mCriticalResultProvider.setResultCommunications(new ArrayList<>());
            }

            @Override
            public void handleCancel() {
            }

            @Override
            public void handleFinally() {
                // The refresh is done in handleFinally rather than in handleSuccess and
                // handleException.
                mTodoTable.refreshTable();
            }
        };
    }
}
