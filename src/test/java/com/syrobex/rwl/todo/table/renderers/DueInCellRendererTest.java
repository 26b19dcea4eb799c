/*
 * Checks the due-in text: time left as hours and minutes, a leading minus when overdue, and empty
 * text for an order with no due date.
 */
package com.syrobex.rwl.todo.table.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.rwl.util.DueInObject;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DueInCellRendererTest {

    @Test
    void dueInShowsHoursAndMinutesLeftAndMarksOverdueOrders() {
        long ninetyMinutes = TimeUnit.MINUTES.toMillis(90);

        // 5,400,000 ms is 90 minutes, which splits into one whole hour and 30 minutes left over.
        assertEquals("1h 30m", DueInCellRenderer.formatDueIn(new DueInObject(ninetyMinutes, 30)));
        assertEquals("-1h 30m", DueInCellRenderer.formatDueIn(new DueInObject(-ninetyMinutes, 30)));
        // An order without a due date shows nothing.
        assertEquals("", DueInCellRenderer.formatDueIn(DueInObject.UNKNOWN_DUE_DATE));
    }
}
