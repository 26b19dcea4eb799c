/*
 * Checks that an order counts as having a report available only once its computed status compares
 * at or after the report-available status. The comparison uses a comparator supplied by the
 * caller, and a notifier is told of any status the comparator cannot place.
 */
package com.syrobex.datamodels.worklist.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.StatusComparator;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.UnknownStatusException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorklistOrderUtilsTest
{
    /** Orders statuses along a fixed transition sequence in which "F" is report available. */
    private static final StatusComparator COMPARATOR = new StatusComparator() {
        // A status's position in the list is its rank, so compareStatuses is a difference of
        // indexes: CM against F gives 1 - 2 = -1.
        private final List<String> mSequence = Arrays.asList("SC", "CM", "F");

        @Override
        public int compareStatuses(String thisStatus, String thatStatus) throws UnknownStatusException {
            // A status missing from the sequence on either side throws, and that is what sends XX
            // to the notifier below.
            if (!mSequence.contains(thisStatus) || !mSequence.contains(thatStatus)) {
                throw new UnknownStatusException("Status " + thisStatus + " is unknown");
            }
            return mSequence.indexOf(thisStatus) - mSequence.indexOf(thatStatus);
        }

        @Override
        public int compareWithCompletedStatus(String thisStatus) throws UnknownStatusException {
            return compareStatuses(thisStatus, "CM");
        }

        @Override
        public int compareWithReportAvailableStatus(String thisStatus) throws UnknownStatusException {
            return compareStatuses(thisStatus, "F");
        }
    };

    @Test
    void reportIsAvailableOnlyFromTheReportAvailableStatusOn()
    {
        List<String> unknown = new ArrayList<>();
        // Collects each status the comparator rejected, so the test can see the XX order was
        // reported rather than silently dropped.
        WorklistOrderUtils.UnknownStatusNotifier notifier = (status, exception) -> unknown.add(status);

        assertTrue(WorklistOrderUtils.isReportAvailable(order("F"), COMPARATOR, notifier));
        assertFalse(WorklistOrderUtils.isReportAvailable(order("CM"), COMPARATOR, notifier));
        // An unknown status goes to the notifier and counts as no report available.
        assertFalse(WorklistOrderUtils.isReportAvailable(order("XX"), COMPARATOR, notifier));
        assertEquals(Arrays.asList("XX"), unknown);
    }

    private static WorklistOrder order(String computedStatus)
    {
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "A1");
        order.setProperty(WorklistOrder.ComputedOrderStatus, computedStatus);
        return order;
    }
}
