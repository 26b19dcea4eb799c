/*
 * Fixed set of date and age filter choices, each with an id, a calendar field and an amount.
 * getDate turns an item into a date by moving the provider's current time back by that amount of
 * that field, or to midnight of the current day for TODAY. resolveId maps a stored id back to the
 * shared instance, which is why the constructor is private and ALL_ITEMS must list every item.
 * ALL_DATES and the age items carry no bound, and getDate rejects them.
 */
package com.syrobex.lib.desktoputilities.filtering;

import TimeUtilities.TimeProvider;

import java.util.Calendar;
import java.util.Date;

/**
 * A choice of a date or age filter. Each one that bounds a date reaches back from now by an amount
 * of a calendar field; its id is what saved filters store.
 */
public final class SearchDateItem {

    /**
     * Marks the items that reach back to the start of the current day.
     */
    private static final int START_OF_DAY = -1;
    /**
     * Marks items with no date of their own; getDate throws for them. Both markers are negative,
     * outside the Calendar field constants.
     */
    private static final int NO_BOUND = -2;

    public static final SearchDateItem ALL_DATES = new SearchDateItem("ALL_DATES", NO_BOUND, 0);
    public static final SearchDateItem TODAY = new SearchDateItem("TODAY", START_OF_DAY, 0);
    /**
     * Calendar.add carries into the higher fields, so at 01:00, -2 hours gives 23:00 on the
     * previous day.
     */
    public static final SearchDateItem LAST_2_HOURS = new SearchDateItem("LAST_2_HOURS", Calendar.HOUR_OF_DAY, -2);
    public static final SearchDateItem LAST_6_HOURS = new SearchDateItem("LAST_6_HOURS", Calendar.HOUR_OF_DAY, -6);
    public static final SearchDateItem LAST_12_HOURS = new SearchDateItem("LAST_12_HOURS", Calendar.HOUR_OF_DAY, -12);
    public static final SearchDateItem LAST_24_HOURS = new SearchDateItem("LAST_24_HOURS", Calendar.HOUR_OF_DAY, -24);
    public static final SearchDateItem LAST_48_HOURS = new SearchDateItem("LAST_48_HOURS", Calendar.HOUR_OF_DAY, -48);
    /**
     * Adding -7 to DAY_OF_YEAR early in the year moves back into the previous year rather than
     * wrapping within the same one.
     */
    public static final SearchDateItem LAST_7_DAYS = new SearchDateItem("LAST_7_DAYS", Calendar.DAY_OF_YEAR, -7);
    public static final SearchDateItem LAST_30_DAYS = new SearchDateItem("LAST_30_DAYS", Calendar.DAY_OF_YEAR, -30);
    /**
     * Bounded on both sides by the filter that uses it; its own date is the older bound.
     */
    public static final SearchDateItem _60_TO_90_DAYS = new SearchDateItem("60_TO_90_DAYS", Calendar.DAY_OF_YEAR, -90);
    /**
     * Its date is an upper bound: studies older than it match.
     */
    public static final SearchDateItem OVER_30_DAYS = new SearchDateItem("OVER_30_DAYS", Calendar.DAY_OF_YEAR, -30);
    /**
     * Keeps month and day; from a leap day, -1 year lands on the last day of February, since
     * Calendar clamps the day.
     */
    public static final SearchDateItem LAST_YEAR = new SearchDateItem("LAST_YEAR", Calendar.YEAR, -1);
    public static final SearchDateItem LAST_TWO_YEARS = new SearchDateItem("LAST_TWO_YEARS", Calendar.YEAR, -2);
    public static final SearchDateItem LAST_THREE_YEARS = new SearchDateItem("LAST_THREE_YEARS", Calendar.YEAR, -3);
    public static final SearchDateItem LAST_FIVE_YEARS = new SearchDateItem("LAST_FIVE_YEARS", Calendar.YEAR, -5);
    public static final SearchDateItem LAST_TEN_YEARS = new SearchDateItem("LAST_TEN_YEARS", Calendar.YEAR, -10);
    public static final SearchDateItem ALL_AGES = new SearchDateItem("ALL_AGES", NO_BOUND, 0);
    public static final SearchDateItem UNDER_18_YEARS = new SearchDateItem("UNDER_18_YEARS", NO_BOUND, 0);
    public static final SearchDateItem OVER_18_YEARS = new SearchDateItem("OVER_18_YEARS", NO_BOUND, 0);

    /**
     * Every item must appear here, or resolveId cannot find it; the order decides nothing, as the
     * ids are distinct.
     */
    private static final SearchDateItem[] ALL_ITEMS = {ALL_DATES, TODAY, LAST_2_HOURS, LAST_6_HOURS, LAST_12_HOURS,
            LAST_24_HOURS, LAST_48_HOURS, LAST_7_DAYS, LAST_30_DAYS, _60_TO_90_DAYS, OVER_30_DAYS, LAST_YEAR,
            LAST_TWO_YEARS, LAST_THREE_YEARS, LAST_FIVE_YEARS, LAST_TEN_YEARS, ALL_AGES, UNDER_18_YEARS,
            OVER_18_YEARS};

    private final String mId;
    /**
     * A Calendar field constant, or one of the negative markers above.
     */
    private final int mCalendarField;
    private final int mAmount;

    private SearchDateItem(String id, int calendarField, int amount) {
        mId = id;
        mCalendarField = calendarField;
        mAmount = amount;
    }

    public String getId() {
        return mId;
    }

    public String getLabel() {
        // The key is built from the id, e.g. SearchDateItem.TODAY.Label for TODAY.
        return FilteringLocalization.getString("SearchDateItem." + mId + ".Label");
    }

    /**
     * The date this item reaches back to from the provider's current time.
     */
    public Date getDate(TimeProvider timeProvider) {
        if (mCalendarField == NO_BOUND) {
            // Callers must not ask ALL_DATES or the age items for a date.
            throw new IllegalStateException(mId + " does not bound a date");
        }
        if (mCalendarField == START_OF_DAY) {
            // Calendar.getInstance uses the default time zone, so this is local midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeProvider.getCurrentTime());
            // Zeroing hour, minute, second and millisecond gives 00:00:00.000 of the same day;
            // e.g. at 14:35 it gives 00:00 that day.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }
        return getDate(timeProvider, mCalendarField, mAmount);
    }

    /**
     * The provider's current time moved by the amount of the calendar field, e.g.
     * (Calendar.HOUR_OF_DAY, -12) for twelve hours ago.
     */
    public static Date getDate(TimeProvider timeProvider, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeProvider.getCurrentTime());
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }

    /**
     * @throws IllegalArgumentException when no item has this id
     */
    public static SearchDateItem resolveId(String id) {
        for (SearchDateItem item : ALL_ITEMS) {
            // Exact, case-sensitive match; a null id is not equal to any item's id, so it also
            // ends in IllegalArgumentException.
            if (item.mId.equals(id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown search date item id: " + id);
    }

    @Override
    public String toString() {
        // Gives the localized label, not the id, so text shown to the user is never a stored id.
        return getLabel();
    }
}
