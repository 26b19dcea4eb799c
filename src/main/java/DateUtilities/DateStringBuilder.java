/*
 * Formats the current moment in the default time zone with three fixed patterns. Each call builds
 * its own SimpleDateFormat, so concurrent calls share no formatter.
 */
package DateUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as text, for logs and notification keys.
 */
public final class DateStringBuilder {
   private DateStringBuilder() {
   }

   /** For example "2026-03-05". */
   public static String getCurrentDate() {
      return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
   }

   /** For example "2026-03-05 14"; it changes once an hour. */
   public static String getCurrentDateAndHour() {
      return new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
   }

   /** For example "2026-03-05T14:07:21". */
   public static String getCurrentDateTimeIso() {
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
   }
}
