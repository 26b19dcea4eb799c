/*
 * Searches a patient's prior orders with their reports fetched up front and caches each order by
 * accession as partial results arrive, so later accession lookups are answered from memory.
 * searchForPriorOrders wraps the caller's listener so that a partial success is added to the map
 * before it is passed on, except for the global and MPI-candidate contexts.
 * searchForAccessionNumber then expects its accession to already be in that map. reset empties the
 * map and stops the running search, and every public method checks that it runs on the event
 * dispatch thread.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.Map;

public class DefaultSearchStrategy implements SearchStrategy {

    private final PriorOrdersSearcher mPriorOrdersSearcher;
    /**
     * Maps accession to order. It is filled from partial results and emptied only by reset, and a
     * later order with the same accession replaces the earlier one.
     */
    final Map<String, WorklistOrder> mOrderMap = Maps.newHashMap();

    public DefaultSearchStrategy(WorklistDataService dataService) {
        mPriorOrdersSearcher = new PriorOrdersSearcher(dataService, FetchReports.WITH_REPORTS);
    }

    @Override
    public void searchForPriorOrders(String patientId, boolean dueDiligenceEnabled,
            CompositeCallListener<Object, PriorOrdersSearcherContext> compositeCallListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPriorOrdersSearcher.searchForPriorOrders(patientId, dueDiligenceEnabled,
                wrapCompositeCallable(compositeCallListener));
    }

    @Override
    public TaskController<WorklistOrder> searchForAccessionNumber(String accession,
            CallListener<WorklistOrder> callListener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        Preconditions.checkArgument(!StringCheck.isStringBlank(accession));
        Preconditions.checkNotNull(callListener);

        // Only orders that arrived in a cached partial result can be found here. An accession seen
        // only in an ignored context, or never seen, gives null.
        WorklistOrder order = mOrderMap.get(accession);

        // This case should not fail; if it does, we have discovered a bug.
        Preconditions.checkNotNull(order);

        // The result is already known, so the controller has no task to cancel and is completed at
        // once. The listener is invoked through the event-thread invoker.
        BasicTaskController<WorklistOrder> taskController =
                new BasicTaskController<>(Cancellable.NULL_INSTANCE, callListener, Invoker.EVENT_THREAD_INVOKER);
        taskController.setResult(order);

        return taskController;
    }

    @Override
    public void reset() {
        EventQueueUtilities.ensureEventDispatcherThread();

        mOrderMap.clear();
        mPriorOrdersSearcher.stopCurrentSearch();
    }

    @Override
    public boolean isCached(String accession) {
        EventQueueUtilities.ensureEventDispatcherThread();

        return mOrderMap.containsKey(accession);
    }

    Map<String, WorklistOrder> getOrderMap() {
        // Returns a copy, so callers can read the cache without changing it.
        return Maps.newHashMap(mOrderMap);
    }

    private CompositeCallListener<Object, PriorOrdersSearcherContext> wrapCompositeCallable(
            CompositeCallListener<Object, PriorOrdersSearcherContext> compositeCallListener) {
        return new CompositeCallListenerWrapper<Object, PriorOrdersSearcherContext>(compositeCallListener) {
            @Override
            public void handlePartialSuccess(Object intermediateResult, PriorOrdersSearcherContext context) {
                // Orders from the global and MPI-candidate contexts still reach the caller's
                // listener, but they are not cached, so searchForAccessionNumber cannot look them
                // up afterwards.
                if (!shouldIgnoreContext(context)) {
                    // The cast assumes every intermediate result of the searcher is a list of
                    // WorklistOrder.
                    addToMap(mOrderMap, (List<WorklistOrder>) intermediateResult);
                }

                super.handlePartialSuccess(intermediateResult, context);
            }
        };
    }

    static boolean shouldIgnoreContext(PriorOrdersSearcherContext context) {
        return context.equals(PriorOrdersSearcherContext.GLOBAL_CONTEXT) ||
                context.equals(PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
    }

    /**
     * Keys each order by its extracted accession. putAll then overwrites any order already stored
     * under the same accession.
     */
    static void addToMap(Map<String, WorklistOrder> orderMap, List<WorklistOrder> result) {
        Map<String, WorklistOrder> currentMap =
                CollectionUtilities.createMap(result, WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER);
        orderMap.putAll(currentMap);
    }
}
