/*
 * Static helpers for computing prior relevancy. computeOrderRelevancy picks a strategy for the
 * chosen option from PriorRelevancyStrategyFactory, has computeRelevancy apply it to every
 * candidate against the current order, and rekeys the result by OrderId. isSameProcedureProperty
 * compares one requested-procedure property of two orders, treating missing values as a match.
 */
package com.syrobex.rwl.relevancy;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public final class PriorRelevancyStrategyUtilities {

    /**
     * The result holds one entry per distinct order id; if two candidates share an id, the one
     * iterated last from the order-keyed map wins, in unspecified order.
     */
    public static Map<OrderId, Boolean> computeOrderRelevancy(List<WorklistOrder> allOrders, WorklistOrder order,
            PriorRelevancyOption option, LinkedOrderPredicate linkedOrderPredicate) {
        PriorRelevancyStrategy priorRelevancyStrategy =
                PriorRelevancyStrategyFactory.createPriorRelevancyStrategy(option);
        Map<WorklistOrder, Boolean> relevancyMap = computeRelevancy(priorRelevancyStrategy, order,
                allOrders, linkedOrderPredicate);
        return convertToOrderIdRelevancyMap(relevancyMap);
    }

    /**
     * Each candidate is passed as the strategy's first argument and the current order as its
     * second, so a strategy check applied only to its first argument, such as the linked-order
     * test, is applied to the candidate. The returned map is read-only.
     */
    public static Map<WorklistOrder, Boolean> computeRelevancy(PriorRelevancyStrategy priorRelevancyStrategy,
            WorklistOrder order, Collection<WorklistOrder> allPriorOrders,
            LinkedOrderPredicate linkedOrderPredicate) {
        Map<WorklistOrder, Boolean> relevancyMap = new HashMap<WorklistOrder, Boolean>();
        for (WorklistOrder otherOrder : allPriorOrders) {
            boolean isRelevant = priorRelevancyStrategy.isRelevant(otherOrder, order, linkedOrderPredicate);
            relevancyMap.put(otherOrder, isRelevant);
        }
        return Collections.unmodifiableMap(relevancyMap);
    }

    private static Map<OrderId, Boolean> convertToOrderIdRelevancyMap(Map<WorklistOrder, Boolean> relevancyMap) {
        Map<OrderId, Boolean> output = new HashMap<OrderId, Boolean>();
        for (Entry<WorklistOrder, Boolean> entry : relevancyMap.entrySet()) {
            OrderId orderId = WorklistOrderUtils.extractOrderId(entry.getKey());
            output.put(orderId, entry.getValue());
        }
        return output;
    }

    /**
     * Returns true when either order has no values for the property, so missing data never
     * excludes a prior; otherwise true only if the two value sets share an element, e.g. {A}
     * against {A, B} is true and {A} against {B} is false.
     */
    public static <T> boolean isSameProcedureProperty(WorklistOrder order, WorklistOrder otherOrder,
            RequestedProcedureProperty property) {
        Set<T> priorOrderFieldVal = extractProcedureProperty(otherOrder, property);
        Set<T> orderFieldVal = extractProcedureProperty(order, property);

        if (priorOrderFieldVal.isEmpty()) {
            return true;
        }
        if (orderFieldVal.isEmpty()) {
            return true;
        }
        return !CollectionUtils.intersection(priorOrderFieldVal, orderFieldVal).isEmpty();
    }

    private static <T> Set<T> extractProcedureProperty(WorklistOrder otherOrder, RequestedProcedureProperty property) {
        Collection<WorklistRequestedProcedure> requestedProcedures = otherOrder.getRequestedProcedures();
        // Orders without requested procedures yield an empty set, which isSameProcedureProperty
        // treats as a match.
        if (requestedProcedures == null) {
            return ImmutableSet.<T> of();
        } else {
            return ExtractorUtilities.collectNonNullDistinctValues(property, requestedProcedures);
        }
    }

}
