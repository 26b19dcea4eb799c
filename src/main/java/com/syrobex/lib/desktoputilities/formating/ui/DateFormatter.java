package com.syrobex.lib.desktoputilities.formating.ui;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Provides utilities for formatting the date {@link Date}
 * 
 */
public final class DateFormatter {

    /**
     * These shared SimpleDateFormat instances hold mutable state, so calls must not overlap across
     * threads. They use the default locale and time zone.
     */
    private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private final static SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MMM dd yyyy");
    private final static SimpleDateFormat SAME_YEAR_DATE_FORMAT = new SimpleDateFormat("MMM dd - HH:mm");
    private final static SimpleDateFormat DIFFERENT_YEAR_DATE_FORMAT = new SimpleDateFormat("yyyy MMM dd");
    private final static SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("MMMM dd',' yyyy");

    private DateFormatter() {
    }

    /**
     * Formats the date in a shortened form. The formatted text will be 'MMM dd yyyy, HH:mm' format if
     * <code>timeOnlyIfToday</code> is false, or if <code>timeOnlyIfToday</code> is true and it is today
     * return time only in the format 'HH:mm'
     * 
     * @param date
     *        to format
     * @param timeOnlyIfToday
     *        If date is today it will only return the time
     * @return the nice short string representation of the date
     */
    public static String formatDateTime(Date date, boolean timeOnlyIfToday) {
        return formatDateTime(date, timeOnlyIfToday, TimeProvider.DEFAULT);
    }

    /**
     * Formats the date of birth in a more readable form. The formatted text will be 'MMMM dd, yyyy'
     * 
     * @param dateOfBirth
     *        time to format
     */
    public static String formatDateOfBirth(Date dateOfBirth) {
        if (dateOfBirth == null) {
            return "";
        }

        return DOB_FORMAT.format(dateOfBirth);
    }

    /**
     * Takes the time provider so that "today" is judged against the given clock. Null gives "".
     * Otherwise the result is "MMM dd yyyy, HH:mm", or only "HH:mm" when timeOnlyIfToday is set
     * and the date falls on the provider's current day.
     */
    static String formatDateTime(Date date, boolean timeOnlyIfToday, TimeProvider timeProvider) {
        if (date == null) {
            return "";
        }

        String time = TIME_FORMAT.format(date);
        String dateString = SHORT_DATE_FORMAT.format(date);

        if (!timeOnlyIfToday) {
            return dateString + ", " + time;
        } else if (isToday(date, timeProvider)) {
            return time;
        } else {
            return dateString + ", " + time;
        }

    }

    /**
     * Compares calendar days by formatting both dates as dd.MM.yyyy in the default time zone, so
     * the time of day is ignored. Any exception is logged and the method returns false.
     */
    public static boolean isToday(Date date, TimeProvider timeProvider) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("dd.MM.yyyy");
            Calendar dateNow = Calendar.getInstance();
            dateNow.setTime(new Date(timeProvider.getCurrentTime()));
            Calendar dateToCompare = Calendar.getInstance();
            dateToCompare.setTime(date);

            return sd.format(dateNow.getTime()).equals(sd.format(dateToCompare.getTime()));
        } catch (Exception e) {
            DebugManager.getDefault().printError("Error checking if date is today : " + date);
        }
        return false;
    }

    /**
     * Formats a date for display in a table column.
     * 
     * The formatted text depends on how close to the current date the date is. The formatted text will be:
     * 
     * If the date is today it will be in the format 'HH:mm' If someone looked at it from a distance, the table looks
     * like it sorted by day
     * 
     * If the year is the current year, or the date is in the month before the current one, in the format
     * 'MMM dd - HH:mm' If someone looked at it from a distance, this looks like it sorted by month and then day
     * 
     * Otherwise in the format 'yyyy MMM dd' If someone looked at it from a distance, this looks like it sorted by
     * year, then month and then day
     * 
     * @param dateCreated
     *        the date to format
     * @return The column representation of the date
     */
    public static String formatDateInColumns(Date dateCreated) {
        return formatDateInColumns(dateCreated, TimeProvider.DEFAULT);
    }

    /**
     * Order matters: today gives time only, the same year or the previous month gives "MMM dd -
     * HH:mm", and anything else gives "yyyy MMM dd". Null gives "".
     */
    static String formatDateInColumns(Date dateCreated, TimeProvider timeProvider) {
        if (dateCreated == null) {
            return "";
        }
        Calendar dateNow = Calendar.getInstance();
        dateNow.setTime(new Date(timeProvider.getCurrentTime()));

        Calendar dateToCompare = Calendar.getInstance();
        dateToCompare.setTime(dateCreated);

        if (isToday(dateCreated, timeProvider)) {
            return TIME_FORMAT.format(dateCreated);
        }

        // The year test runs first. A December date viewed in January fails it but still passes
        // isPreviousMonth and keeps the month-day-time form.
        if (dateToCompare.get(Calendar.YEAR) == dateNow.get(Calendar.YEAR)) {
            return SAME_YEAR_DATE_FORMAT.format(dateCreated);
        }

        else if (isPreviousMonth(dateNow, dateToCompare)) {
            return SAME_YEAR_DATE_FORMAT.format(dateCreated);
        } else {
            return DIFFERENT_YEAR_DATE_FORMAT.format(dateCreated);
        }
    }

    /**
     * Adds one month to dateToCompare and checks that it lands in dateNow's month and year. For
     * example, any December date matches a January "now" of the following year.
     */
    public static boolean isPreviousMonth(Calendar dateNow, Calendar dateToCompare) {
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.setTime(dateToCompare.getTime());
        previousMonth.add(Calendar.MONTH, 1);

        return previousMonth.get(Calendar.MONTH) == dateNow.get(Calendar.MONTH)
                && previousMonth.get(Calendar.YEAR) == dateNow.get(Calendar.YEAR);
    }

}
