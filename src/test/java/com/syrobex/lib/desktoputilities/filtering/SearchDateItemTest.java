/*
 * Checks SearchDateItem: saved ids resolve back to the same constants and unknown ids throw, date
 * bounds count back from a fixed clock set to 10:30 on 15 March, and ALL_DATES has no bound to
 * give.
 */
package com.syrobex.lib.desktoputilities.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import TimeUtilities.TimeProvider;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class SearchDateItemTest
{
    private static final long NOW = new GregorianCalendar(2024, Calendar.MARCH, 15, 10, 30, 0).getTimeInMillis();
    /**
     * A fixed TimeProvider keeps every expected date independent of when the test runs.
     */
    private static final TimeProvider TIME = () -> NOW;

    @Test
    void savedIdsResolveToTheSameItems()
    {
        for (SearchDateItem item : new SearchDateItem[] {SearchDateItem.ALL_DATES, SearchDateItem.TODAY,
                SearchDateItem.LAST_12_HOURS, SearchDateItem._60_TO_90_DAYS, SearchDateItem.OVER_18_YEARS,
                SearchDateItem.LAST_TEN_YEARS}) {
            assertSame(item, SearchDateItem.resolveId(item.getId()));
        }
        assertThrows(IllegalArgumentException.class, () -> SearchDateItem.resolveId("NEXT_WEEK"));
    }

    @Test
    void itemsReachBackFromTheCurrentTime()
    {
        // TODAY is midnight at the start of NOW's day, not NOW minus 24 hours.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), SearchDateItem.TODAY.getDate(TIME));
        // Twelve hours back crosses midnight to 22:30 the day before. Seven days and one year back
        // keep the time of day and move only the date.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 14, 22, 30, 0).getTime(),
                SearchDateItem.LAST_12_HOURS.getDate(TIME));
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 8, 10, 30, 0).getTime(),
                SearchDateItem.LAST_7_DAYS.getDate(TIME));
        assertEquals(new GregorianCalendar(2023, Calendar.MARCH, 15, 10, 30, 0).getTime(),
                SearchDateItem.LAST_YEAR.getDate(TIME));
    }

    @Test
    void anItemWithoutABoundHasNoDate()
    {
        assertThrows(IllegalStateException.class, () -> SearchDateItem.ALL_DATES.getDate(TIME));
    }
}
