/*
 * Formats a message timestamp for display, using the bracketed clock time when the message is from
 * today and the pattern read from ImMessages when it is from another day.
 */
package MelvaVo;

import com.syrobex.viewer.im.ImMessages;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatTimeFormatter {
    static final String timeFormat = "[HH:mm:ss] ";
    static final String differentDayFormat = ImMessages.getMessage("ChatMessageRenderUtilities.DifferentDay.Format");

    public static String formatTime(Date date) {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        return new SimpleDateFormat(selectFormat(date, new Date())).format(date);
    }

    private static String selectFormat(Date message, Date current) {
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTime(message);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(current);
        return formatFor(messageTime, currentTime);
    }

    // Messages from another day get the longer format.
    static String formatFor(Calendar message, Calendar current) {
        // Year, month and day of year must all match; 23:59 on one day against 00:01 on the next
        // differ in day of year and so get the different-day pattern.
        return differsInFields(message, current, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_YEAR) ? differentDayFormat : timeFormat;
    }

    private static boolean differsInFields(Calendar a, Calendar b, int... calendarFields) {
        // Null input counts as no difference, which selects the time-only pattern.
        if (calendarFields == null || a == null || b == null) {
            return false;
        }
        for (int field : calendarFields) {
            if (Math.abs(a.get(field) - b.get(field)) > 0) {
                return true;
            }
        }
        return false;
    }
}
