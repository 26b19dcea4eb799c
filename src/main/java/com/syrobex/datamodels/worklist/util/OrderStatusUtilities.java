package com.syrobex.datamodels.worklist.util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.StateUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderStatusUtilities {

    // Populate the order and requested procedure with the computed status
    public static void fillComputedStatus(
            final Collection<WorklistOrder> orders,
            final Comparator<String> hl7ProcedureStatusComparator) {
        for (WorklistOrder order : orders) {
            fillOrderStatus(order, hl7ProcedureStatusComparator);
        }
    }

    public static String computeProcedureStatus(
            final WorklistRequestedProcedure requestedProcedure,
            final Comparator<String> stepStateComparator) {
        final List<String> values = CollectionUtilities.collect(
                requestedProcedure.getScheduledProcedureSteps(),
                WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus.asTransformer());
        // A procedure with no scheduled steps yields an empty list here, for which
        // computeLowestStatus returns null.
        return computeLowestStatus(values, stepStateComparator);
    }

    public static String computeLowestState(final WorklistOrder order) {
        List<String> states = new ArrayList<>();
        for (WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
            String state = requestedProcedure.getProperty(WorklistRequestedProcedure.LockState);
            // Procedures without a lock state are ignored rather than ranked.
            if (StringCheck.isStringBlank(state)) {
                continue;
            }
            states.add(state);
        }
        // null, not an empty string, when no procedure has a lock state.
        if (states.isEmpty()) {
            return null;
        }
        // Sorting by lifecycle position puts the earliest state first. Names not in the lifecycle
        // list rank -1 and so sort ahead of every known state.
        Collections.sort(states, new LockStateLowerStateComparator());
        return states.get(0);
    }

    /**
     * An empty values list yields null. Ties go to whichever equal value
     * the sort leaves first.
     */
    public static String computeLowestStatus(final List<String> values, final Comparator<String> comparator) {
        if (values.isEmpty()) {
            return null;
        }
        final List<String> orderedValues = CollectionUtilities.sort(values, comparator);

        // return lowest value
        return orderedValues.get(0);
    }

    // Private Methods
    private static void fillOrderStatus(final WorklistOrder order, final Comparator<String> stepStateComparator) {
        // Each procedure's computed status must be set first, because the order status below is
        // read back from those properties.
        for (WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
            requestedProcedure.setProperty(
                    WorklistRequestedProcedure.Hl7ComputedProcedureStatus,
                    computeProcedureStatus(requestedProcedure, stepStateComparator));
        }

        // The order takes the lowest status among its procedures under the same comparator used
        // for the steps.
        final String orderStatus = computeLowestStatus(
                CollectionUtilities.collect(
                    order.getRequestedProcedures(),
                    WorklistRequestedProcedure.Hl7ComputedProcedureStatus.asTransformer()),
                stepStateComparator);

        order.setProperty(WorklistOrder.ComputedOrderStatus, orderStatus);
        // The same value is stored under both order keys.
        order.setProperty(WorklistOrder.Hl7ComputedOrderStatus, orderStatus);
    }

    public static final class LockStateLowerStateComparator implements Comparator<String> {

        /**
         * Compares the lock state of two strings. States are ordered by earliest
         * (e.g. state of this list is dictatable) to latest state in lifecycle.
         *
         * @param state1
         *            the first lock state to be compared.
         * @param state2
         *            the second lock state to be compared.
         * @return a negative integer, zero, or a positive integer as the first argument is less state,
         *         equal to, or greater state than the second.
         */
        @Override
        public int compare(final String state1, final String state2) {
            // Ranks by position in StateUtilities' lifecycle list; unmatched names compare as
            // lower than all known states.
            return StateUtilities.compareStates(state1, state2);
        }
    }

    /**
     * Orders the HL7 order statuses along the site's state transition sequence.
     */
    public interface StatusComparator {

        /**
         * @return a negative number, zero or a positive number as thisStatus comes before, at or after
         *         thatStatus
         */
        int compareStatuses(String thisStatus, String thatStatus) throws UnknownStatusException;

        int compareWithCompletedStatus(String thisStatus) throws UnknownStatusException;

        int compareWithReportAvailableStatus(String thisStatus) throws UnknownStatusException;
    }

    /**
     * A status is not part of the site's state transition sequence.
     */
    public static class UnknownStatusException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnknownStatusException(String message) {
            super(message);
        }
    }
}
