/*
 * Searches a patient's prior orders without reports and fetches a single order with its reports
 * only when its accession is asked for, caching the answer. searchForAccessionNumber answers from
 * mOrderCache when it can. Otherwise it registers a task controller under the accession, and only
 * the first request for that accession starts a background query. That query's success handler
 * fills the cache and completes every controller waiting on the accession. reset stops the prior
 * search, cancels the fetches and waiting controllers, and empties all three collections; each
 * entry point checks that it runs on the event dispatch thread.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DeferredReportsSearchStrategy implements SearchStrategy {

    final WorklistDataService mDataService;

    private PriorOrdersSearcher mPriorOrdersSearcher;

    /**
     * Controllers waiting for a fetch, per accession. An accession is a key here only from its
     * first request until its fetch succeeds or reset runs. Every request creates a new
     * controller, so the set per key never merges two requests.
     */
    private final Multimap<String, BasicTaskController<WorklistOrder>> mTaskControllerMap = HashMultimap.create();
    /**
     * Orders whose fetch has completed; a request for any of these accessions finishes
     * immediately.
     */
    private final Map<String, WorklistOrder> mOrderCache = Maps.newHashMap();
    /**
     * Handles of started fetches, kept so reset can cancel them; nothing removes a finished fetch
     * before reset.
     */
    private final List<Cancellable> mOutstandingFetchTasks = Lists.newArrayList();

    public DeferredReportsSearchStrategy(WorklistDataService dataService) {
        mDataService = dataService;

        mPriorOrdersSearcher = new PriorOrdersSearcher(dataService, FetchReports.WITHOUT_REPORTS);
    }

    @Override
    public void searchForPriorOrders(String patientId, boolean dueDiligenceEnabled,
            CompositeCallListener<Object, PriorOrdersSearcherContext> compositeCallListener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mPriorOrdersSearcher.searchForPriorOrders(patientId, dueDiligenceEnabled, compositeCallListener);
    }

    @Override
    public TaskController<WorklistOrder> searchForAccessionNumber(String accession,
            CallListener<WorklistOrder> callListener) {
        // Delegates with a hook that does nothing.
        return searchForAccessionNumberInternal(accession, callListener, noop());
    }

    /**
     * testHook runs on the background thread just before the query, inside the fetch.
     */
    TaskController<WorklistOrder> searchForAccessionNumberInternal(String accession,
            CallListener<WorklistOrder> callListener, Runnable testHook) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // make sure the arguments are sane
        Preconditions.checkArgument(!StringCheck.isStringBlank(accession));
        Preconditions.checkNotNull(callListener);
        Preconditions.checkNotNull(testHook);

        // Each request gets its own controller bound to its own listener, with nothing of its own
        // to cancel.
        BasicTaskController<WorklistOrder> taskController = new BasicTaskController<>(
                Cancellable.NULL_INSTANCE, callListener, Invoker.EVENT_THREAD_INVOKER);

        if (mOrderCache.containsKey(accession)) {
            taskController.setResult(mOrderCache.get(accession));
            return taskController;
        }

        // The key is checked before the put. For example, two requests for A: the first finds no
        // key, registers and starts one fetch; the second finds A, registers and returns, so both
        // wait on the same query.
        boolean cached = mTaskControllerMap.containsKey(accession);
        mTaskControllerMap.put(accession, taskController);
        if (cached) {
            return taskController;
        }

        // The handle is kept only for reset. The order itself reaches the waiting controllers
        // through handelAsynchronousResult, not through this handle.
        mOutstandingFetchTasks.add(asynchronouslyFetchWorklistOrder(accession, testHook));

        return taskController;
    }

    @Override
    public void reset() {
        EventQueueUtilities.ensureEventDispatcherThread();

        // The prior search is stopped first, then fetches, then waiting controllers; the
        // collections are cleared only after everything in them has been cancelled.
        mPriorOrdersSearcher.stopCurrentSearch();

        for (Cancellable fetchTasks : mOutstandingFetchTasks) {
            fetchTasks.cancel();
        }

        for (Cancellable controller : mTaskControllerMap.values()) {
            controller.cancel();
        }

        mOutstandingFetchTasks.clear();
        mTaskControllerMap.clear();
        mOrderCache.clear();
    }

    @Override
    public boolean isCached(String accession) {
        EventQueueUtilities.ensureEventDispatcherThread();

        return mOrderCache.containsKey(accession);
    }

    /**
     * Returns a copy of the completed-order cache.
     */
    Map<String, WorklistOrder> getOrderMap() {
        return Maps.newHashMap(mOrderCache);
    }

    /**
     * Returns a copy of the waiting controllers.
     */
    Multimap<String, BasicTaskController<WorklistOrder>> getTaskControllerMap() {
        return HashMultimap.create(mTaskControllerMap);
    }

    private TaskController<WorklistOrder> asynchronouslyFetchWorklistOrder(final String accession,
            final Runnable testHook) {
        // The query runs through CallableUtilities.execute, while the success handler is invoked
        // on the event thread, where the maps are read and changed.
        return CallableUtilities.execute(new Callable<WorklistOrder>() {
            @Override
            public WorklistOrder call() {
                testHook.run();
                return WorklistServiceQueryUtils.queryWorklistOrderWithReports(
                        mDataService.getWorklistService(), accession);
            }
        }, new CallAdapter<WorklistOrder>() {
            @Override
            public void handleSuccess(WorklistOrder order) {
                handelAsynchronousResult(accession, order);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Caches the order before completing the waiters, then drops the accession's key, so any later
     * request is answered from the cache instead of waiting or fetching again.
     */
    final void handelAsynchronousResult(String accession, WorklistOrder order) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mOrderCache.put(accession, order);

        for (BasicTaskController<WorklistOrder> controller : mTaskControllerMap.get(accession)) {
            controller.setResult(order);
        }
        mTaskControllerMap.removeAll(accession);
    }

    /**
     * Hook used by the public lookup path.
     */
    static Runnable noop() {
        return new Runnable() {
            @Override
            public void run() {
                // a simple no-op method
            }
        };
    }

}
