/*
 * Pairs each part of a date and time, from year down to fractional second, with the Calendar field
 * constant it sets and a readable description.
 */
package DateUtilities;

import java.util.Calendar;

/**
 * The fields of a date and time, with the Calendar field each one sets.
 */
enum DateTimeField {
   YEAR(Calendar.YEAR, "year"),
   /**
    * Calendar.MONTH counts from 0, so a value set through this field must be the month minus one.
    */
   MONTH(Calendar.MONTH, "month"),
   DAY(Calendar.DAY_OF_MONTH, "day"),
   HOUR(Calendar.HOUR_OF_DAY, "hour"),
   MINUTE(Calendar.MINUTE, "minute"),
   SECOND(Calendar.SECOND, "second"),
   FRACTIONAL_SECOND(Calendar.MILLISECOND, "fractional second");

   private final int mCalendarFieldId;
   private final String mDescription;

   private DateTimeField(int calendarFieldId, String description) {
      mCalendarFieldId = calendarFieldId;
      mDescription = description;
   }

   int getCalendarFieldId() {
      return mCalendarFieldId;
   }

   String getDescription() {
      return mDescription;
   }
}
