/*
 * Runs one prior-order search per workflow item, keyed by the item's id, and reports the outcome
 * through a PriorOrderSearcherCallback. searchForMpiPriors stops any search already running for
 * that id, builds a new searcher from the factory, records it in mSearcherMap, and starts it for
 * the item's patient. The listener collects orders from the candidate and exact patient contexts,
 * and decides the outcome once, in handleFinally. There it removes the id's map entry and either
 * reports an error or splits the collected orders by accession number into the item's own order
 * and its priors. The map is a plain HashMap with no synchronization.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.todo.engine.PriorOrderSearcherFactory;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PriorOrdersSearcherManager {

    public interface PriorOrderSearcherCallback {
        public void priorsFound(WorklistOrder mainOrder, Set<WorklistOrder> priorOrders);

        public void errorOccured(String message);
    }

    private final PriorOrderSearcherFactory mPriorOrderSearcherFactory;

    /**
     * Searchers started by searchForMpiPriors, keyed by workflow item. An entry is added when a
     * search starts and is removed only by that search's listener in handleFinally.
     */
    final Map<WorkflowItemId, PriorOrdersSearcher> mSearcherMap;

    public PriorOrdersSearcherManager(PriorOrderSearcherFactory priorOrderSearcherFactory) {
        mPriorOrderSearcherFactory = priorOrderSearcherFactory;
        mSearcherMap = Maps.newHashMap();
    }

    public void searchForMpiPriors(WorkflowItemId objectId, PriorOrderSearcherCallback priorOrderSearchCallback) {
        // Cancels an earlier search for the same item before its map entry is replaced by the new
        // searcher.
        stopSearching(objectId);

        PriorOrdersSearcher searcher = mPriorOrderSearcherFactory.build();
        mSearcherMap.put(objectId, searcher);

        CompositeCallListener<Object, PriorOrdersSearcherContext> listener =
            createPriorSearcherCallListener(objectId, priorOrderSearchCallback);

        // The search covers the whole patient, not just this order; the item's accession number is
        // matched afterwards in proccessQueryResults.
        searcher.searchForPriorOrders(objectId.getPatientId(), true, listener);
    }

    /**
     * Asks the searcher to stop but leaves its map entry in place, since only the listener removes
     * entries. An id with no entry is ignored.
     */
    public void stopSearching(WorkflowItemId id) {
        PriorOrdersSearcher searcher = mSearcherMap.get(id);
        if (searcher != null) {
            searcher.stopCurrentSearch();
        }
    }

    /**
     * Stops every tracked searcher without removing any map entries.
     */
    public void stopAllSearches() {
        for (PriorOrdersSearcher searcher : mSearcherMap.values()) {
            searcher.stopCurrentSearch();
        }
    }

    /**
     * Each call builds a listener with its own state for one search: the orders collected so far
     * and flags for cancel and error. No callback method runs before handleFinally.
     */
    private CompositeCallListener<Object, PriorOrdersSearcherContext> createPriorSearcherCallListener (
        final WorkflowItemId objectId, final PriorOrderSearcherCallback arg) {

        Preconditions.checkNotNull(objectId);
        Preconditions.checkNotNull(arg);

        return new CompositeCallListener<Object, PriorOrdersSearcherContext>() {
            private final Set<WorklistOrder> mOrders = Sets.newHashSet();
            private boolean mCancelled = false;
            private boolean mErrorOccured = false;

            @Override
            public void handlePartialSuccess(Object task, PriorOrdersSearcherContext context) {
                // Results from any other context are ignored. Only these two contexts are cast to
                // a list of orders and merged; the set drops orders that are equal.
                if (context.equals(PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT)
                            || context.equals(PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT)) {
                    List<WorklistOrder> priors = (List<WorklistOrder>) task;
                    mOrders.addAll(priors);
                }
            }

            @Override
            public void handlePartialException(Exception e, PriorOrdersSearcherContext context) {
                DebugUtilities.printException(
                    "ScannedDoc: error searching priors for patient " + objectId.getPatientId(), e);
                // An error in any partial step turns the whole search into an error report, even
                // if other steps returned orders.
                mErrorOccured = true;
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
                DebugUtilities.printTrace("ScannedDoc: search for prior was cancelled.");
            }

            @Override
            public void handleFinally() {
                mSearcherMap.remove(objectId);
                // Cancel takes precedence over error. A cancelled search calls neither callback
                // method; it only logs.
                if (mCancelled) {
                    DebugUtilities.printTrace("ScannedDoc: search for prior was cancelled.");
                } else if (mErrorOccured) {
                    arg.errorOccured(ScannedDocLocalization.getString(
                        "PriorOrdersSearcherManager.ErrorRetrievingPriors.Message")
                            + objectId.getPatientId());
                } else {
                    ImmutableSet<WorklistOrder> orders = ImmutableSet.copyOf(mOrders);
                    proccessQueryResults(objectId, orders, arg);
                }
            }
        };
    }

    /**
     * Keys the orders by accession number and requires the item's own accession to be among them.
     * It removes that order as the main order and passes the rest on as priors. Example: orders
     * with accessions A1, A2 and A3 for an item with accession A2 give main order A2 and priors
     * {A1, A3}. An item with accession A9 gets errorOccured instead.
     */
    static void proccessQueryResults(WorkflowItemId objectId, ImmutableSet<WorklistOrder> orders,
            PriorOrderSearcherCallback arg) {

        // build a lookup table based on the accession number that can be used to quickly retrieve local worklist orders.

        Map<String, WorklistOrder> systemIdToMapEntry = CollectionUtilities.createMap(
            orders, WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER);

        // A missing accession means the item's own order was not among the results. The error
        // message names the accession and the patient.
        if (!systemIdToMapEntry.keySet().contains(objectId.getAccessionNumber())) {
            DebugUtilities.printWarning(
                "ScannedDoc: Main order " + objectId + " does not have HL7 order info.");

            arg.errorOccured(ScannedDocLocalization.getString(
                "PriorOrdersSearcherManager.HL7InfoNotAvailable1.Message")
                    + objectId.getAccessionNumber() + ", "
                    + ScannedDocLocalization.getString(
                        "PriorOrdersSearcherManager.HL7InfoNotAvailable2.Message") + " "
                            + objectId.getPatientId());
            return;
        }

        // the main order should be the same as the current order.

        WorklistOrder mainOrder = systemIdToMapEntry.remove(objectId.getAccessionNumber());

        // Copied into a new HashSet, so the callback gets a set that is independent of the lookup
        // map.
        Set<WorklistOrder> priors = Sets.newHashSet(systemIdToMapEntry.values());

        DebugUtilities.printTrace("ScannedDoc: found " + priors.size()
            + " priors for patientId [" + objectId.getPatientId()
            + "]");

        arg.priorsFound(mainOrder, priors);
    }

}
