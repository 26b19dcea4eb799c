/*
 * Parses text holding an eight-character DICOM date followed by a DICOM time into a Calendar
 * through DateUtilities, and throws when that fails.
 */
package DateUtilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads a DICOM date followed by its time, such as "20210305140509.5".
 */
public class DateExtractor {
   private String mDateToParse;

   public void setDateToParse(String dateToParse) {
      mDateToParse = dateToParse;
   }

   /**
    * @throws IllegalArgumentException if the text holds no valid date
    */
   public Calendar getCalendar() {
      if (mDateToParse == null || mDateToParse.length() < 8) {
         throw new IllegalArgumentException("Not a DICOM date and time: " + mDateToParse);
      }
      // The first eight characters are the date and the rest are the time, so "20210305140509.5"
      // gives 14:05:09.500. A date alone, or a time that cannot be read, gives midnight.
      Date date = DateUtilities.getDate(mDateToParse.substring(0, 8), mDateToParse.substring(8));
      if (date == null) {
         throw new IllegalArgumentException("Not a DICOM date and time: " + mDateToParse);
      }
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return calendar;
   }

   /** The date that marks a value that could not be read; see DateUtilities.isInvalidSyrobexDate. */
   public static Date getInvalidDate() {
      return DateUtilities.getInvalidDate();
   }
}
