/*
 * Holds a patient's worklist orders together with the active order id, and answers per-order
 * questions for the preview table: is this the active order, is it linked (delegated to the
 * supplied predicate), and is it marked relevant. Relevance reads and writes both go through a
 * manager fetched from the provider for the active order id, so every change is made against the
 * active order's manager.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PatientOrdersModel implements GenericModel {

    private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
    private final LinkedOrderPredicate mLinkedOrderPredicate;
    private final OrderId mActiveOrderId;
    private final List<WorklistOrder> mRows;

    public PatientOrdersModel(RelevantPriorManagerProvider relevantPriorManagerProvider, OrderId activeOrderId,
                              List<WorklistOrder> worklistOrders, LinkedOrderPredicate linkedOrderPredicate) {
        mRelevantPriorManagerProvider = relevantPriorManagerProvider;
        mLinkedOrderPredicate = linkedOrderPredicate;
        mActiveOrderId = activeOrderId;
        // getAllWorklistOrders returns the result of finalList directly, with no further wrapping.
        mRows = CollectionUtilities.finalList(worklistOrders);
    }

    public void setRelevant(WorklistOrder worklistOrder, Boolean setRelevant) {
        // The manager's setRelevant takes a map, so this single order's id and flag go into a
        // one-entry map; the Boolean may be null, which singletonMap accepts.
        final Map<OrderId, Boolean> map = Collections.singletonMap(WorklistOrderUtils.extractOrderId(worklistOrder), setRelevant);
        getRelevantPriorManager().setRelevant(map);
    }

    public boolean isRelevant(WorklistOrder worklistOrder) {
        final OrderId orderId = WorklistOrderUtils.extractOrderId(worklistOrder);
        return getRelevantPriorManager().isRelevant(orderId);
    }
    
    public boolean isActiveOrder(OrderId orderId) {
        // Null ids give false here and never reach equals.
        if (orderId == null) {
            return false;
        }
        // A null active order id gives false for any id.
        return (orderId.equals(mActiveOrderId));
    }

    public boolean isLinkedOrder(OrderId orderId) {
        if (orderId == null) {
            return false;
        }
        return mLinkedOrderPredicate.isLinkedOrder(orderId);
    }

    public RelevantPriorManager getRelevantPriorManager() {
        // The manager is looked up on every call rather than cached, so reads and writes follow
        // whatever the provider returns for the active order at that moment.
        return mRelevantPriorManagerProvider.getRelevantPriorManager(mActiveOrderId);
    }

    public List<WorklistOrder> getAllWorklistOrders() {
        return mRows;
    }
}
