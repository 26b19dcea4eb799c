/*
 * Reads priority codes from the scheduled procedure steps of requested procedures, and the stat
 * flag from orders. Codes are gathered bottom-up: the steps of one procedure, then every procedure
 * of an order, then every order of a collection, with each level merged into an immutable set that
 * drops repeats. The highest priority key comes from handing the gathered codes, together with a
 * caller-supplied code-to-key map, to WorklistPropertyKeyUtilities.
 */
package com.syrobex.datamodels.worklist.util;

import static com.syrobex.datamodels.worklist.WorklistOrder.IsStat;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepPriority;
import static com.syrobex.tools.lib.functional.CollectorsUtils.toImmutableSet;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;

import java.util.Collection;
import java.util.Map;

public class OrderPriorityUtils {

    public static boolean containsStatOrder(final Collection<WorklistOrder> orders) {
        // The stream stops at the first stat order; an empty collection gives false.
        return orders.stream().filter(OrderPriorityUtils::isOrderStat).findFirst().isPresent();
    }

    public static boolean isOrderStat(final WorklistOrder order) {
        // A missing IsStat property counts as not stat; returning the Boolean directly would throw
        // NullPointerException when it unboxes null.
        Boolean isStat = order.getProperty(IsStat);
        return (isStat == null) ? false : isStat;
    }

    public static WorklistPropertyKey getOrderHighestPriorityKey(
            final WorklistOrder order,
            final Map<String, WorklistPropertyKey> priorityCodeMap) {
        ImmutableSet<String> priorities = getPriorityCodes(order);

        // When no step of the order has a non-blank priority, the result is UNKNOWN_PROPERTY_KEY
        // and the map is never consulted.
        if (priorities.isEmpty()) {
            return WorklistPropertyKey.UNKNOWN_PROPERTY_KEY;
        }

        return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(priorities, priorityCodeMap);
    }

    public static ImmutableSet<String> getPriorityCodes(final WorklistOrder order) {
        return order.getRequestedProcedures().stream()
                .flatMap(procedure -> getPriorityCodes(procedure).stream())
                .collect(toImmutableSet());
    }

    private static ImmutableSet<String> getPriorityCodes(final WorklistRequestedProcedure requestedProcedure) {
        // Each step's priority is cast to String, and values that StringCheck reports blank are
        // dropped; steps with "STAT", "STAT" and "ROUTINE" yield the set {"STAT", "ROUTINE"}.
        return requestedProcedure.getScheduledProcedureSteps().stream()
                .map(entry -> (String) entry.getProperty(ScheduledProcedureStepPriority))
                .filter(value -> !StringCheck.isStringBlank(value))
                .collect(toImmutableSet());
    }

    public static WorklistPropertyKey getRequestedProcedureHighestPriorityKey(
            final WorklistRequestedProcedure requestedProcedure,
            final Map<String, WorklistPropertyKey> priorityCodeMap) {
        // Only this procedure's own steps are considered, not those of sibling procedures in the
        // same order.
        return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(
                getPriorityCodes(requestedProcedure),
                priorityCodeMap);
    }

    /**
     * Gives the union of the codes of all given orders, so a code used by several orders appears
     * once.
     */
    public static ImmutableSet<String> getPriorityCodes(final Collection<WorklistOrder> orders) {
        return orders.stream()
                .flatMap(order -> getPriorityCodes(order).stream())
                .collect(toImmutableSet());
    }

}
