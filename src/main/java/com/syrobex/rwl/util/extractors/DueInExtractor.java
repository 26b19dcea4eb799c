/*
 * Works out how long remains until an order's preliminary due date and wraps the result, together
 * with a 15-minute warning period, in a DueInObject.
 */
package com.syrobex.rwl.util.extractors;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.DueInObject;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Date;

public class DueInExtractor implements WorklistOrderComparableExtractor {

    /**
     * Passed unchanged to every DueInObject as its warning threshold, in minutes.
     */
    private static final long WARNING_PERIOD_IN_MINUTES = 15l;

    private final TimeProvider mTimeProvider;

    public DueInExtractor() {
        this(TimeProvider.DEFAULT);
    }

    /**
     * Package-private so that a different TimeProvider can be injected in place of
     * TimeProvider.DEFAULT.
     */
    DueInExtractor(final TimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }

    /**
     * A value object holding the time left until the preliminary due date.
     */
    @Override
    public DueInObject extractValue(final WorklistOrder order) {
        final Date dueDate = (Date)order.getProperty(WorklistOrder.PreliminaryDueInDate);
        if (dueDate == null) {
            return DueInObject.UNKNOWN_DUE_DATE;
        }
        // Due date minus the current time, so the value turns negative once the due date has
        // passed.
        final long diff = dueDate.getTime() - mTimeProvider.getCurrentTime();
        return new DueInObject(diff, WARNING_PERIOD_IN_MINUTES);
    }
}
