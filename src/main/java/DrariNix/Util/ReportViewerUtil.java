/*
 * Static helpers that date orders and order them by date, treating a missing date as later than
 * any present one.
 */
package DrariNix.Util;

import ReportViewerXml.OrderHeader;

import java.util.Calendar;

public final class ReportViewerUtil
{
    private ReportViewerUtil()
    {
    }

    /** The date and time of the order: its study date and time, else its study date; or null. */
    public static Calendar getOrderDateTime(OrderHeader orderHeader)
    {
        // The full study date and time is preferred; the date alone is used only when it is null.
        return (orderHeader.getStudyDateTime() != null) ? orderHeader.getStudyDateTime() : orderHeader.getStudyDate();
    }

    /** Compares orders by date and time, the undated ones after all others. */
    public static int compareOrderDateTimes(OrderHeader orderHeader1, OrderHeader orderHeader2)
    {
        Calendar dateTime1 = getOrderDateTime(orderHeader1);
        Calendar dateTime2 = getOrderDateTime(orderHeader2);
        if (dateTime1 == null || dateTime2 == null)
        {
            // Example: one dated and one undated order gives -1 when the dated one is first and 1
            // when it is second, so undated orders sort last; two undated give 0.
            return (dateTime1 == null) ? ((dateTime2 == null) ? 0 : 1) : -1;
        }
        return dateTime1.compareTo(dateTime2);
    }
}
