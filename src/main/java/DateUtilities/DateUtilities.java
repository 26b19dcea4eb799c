/*
 * Converts between DICOM, HL7 and ISO date and time text and Date, Calendar, LocalDate and
 * LocalTime values, in the default time zone unless a method takes one. It also computes ages, day
 * counts and expiry hours. The DICOM readers share parseDicomDate, which yields a strictly checked
 * midnight Calendar, and applyTime, which sets hour through millisecond from getLocalTime.
 * Unreadable text gives null or an empty Optional rather than an exception. Formatters are built
 * per call, and a fixed marker date stands for a value that could not be read.
 */
package DateUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes dates in the forms of DICOM (20210305, 140509.5), HL7 and ISO, and works out
 * ages and intervals.
 */
public final class DateUtilities {
   /** Marks a date that could not be read, as opposed to one that is missing. */
   private static final Date INVALID_DATE = new GregorianCalendar(1, Calendar.JANUARY, 1).getTime();

   private DateUtilities() {
   }

   static Date getInvalidDate() {
      // Returns a clone, so a caller who changes the returned Date cannot change the marker that
      // isInvalidSyrobexDate compares with.
      return (Date) INVALID_DATE.clone();
   }

   /** True for null and for the marker of a date that could not be read. */
   public static boolean isInvalidSyrobexDate(Date date) {
      // Compares milliseconds, so any Date at the marker's instant counts, not only an instance
      // that getInvalidDate handed out.
      return date == null || date.getTime() == INVALID_DATE.getTime();
   }

   /**
    * The DICOM date (yyyyMMdd, or the older yyyy.MM.dd) at midnight, local time; null for blank or
    * unreadable text.
    */
   public static Date getDate(String dicomDate) {
      Calendar calendar = parseDicomDate(dicomDate);
      return (calendar == null) ? null : calendar.getTime();
   }

   /** The DICOM date at the DICOM time (HHmmss.ffffff, parts may be left off); null if unreadable. */
   public static Date getDate(String dicomDate, String dicomTime) {
      Calendar calendar = parseDicomDate(dicomDate);
      if (calendar == null) {
         return null;
      }
      // An empty or unreadable time leaves the date at midnight rather than failing.
      return applyTime(calendar, dicomTime);
   }

   /** The day of the date at the DICOM time; null for a null date. */
   public static Date getDate(Date date, String dicomTime) {
      if (date == null) {
         return null;
      }
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // Midnight comes first, so a time that is left out or unreadable gives the start of the day
      // instead of keeping the given date's time.
      clearTime(calendar);
      return applyTime(calendar, dicomTime);
   }

   private static Date applyTime(Calendar calendar, String dicomTime) {
      Optional<LocalTime> time = getLocalTime(dicomTime);
      if (time.isPresent()) {
         calendar.set(Calendar.HOUR_OF_DAY, time.get().getHour());
         calendar.set(Calendar.MINUTE, time.get().getMinute());
         calendar.set(Calendar.SECOND, time.get().getSecond());
         // getNano is in nanoseconds; dividing by 1,000,000 keeps whole milliseconds, so .5
         // becomes 500 and .1234567 becomes 123.
         calendar.set(Calendar.MILLISECOND, time.get().getNano() / 1000000);
      }
      return calendar.getTime();
   }

   private static Calendar parseDicomDate(String dicomDate) {
      if (dicomDate == null) {
         return null;
      }
      // Dots and dashes are removed, so 20210305, 2021.03.05 and 2021-03-05 give the same eight
      // digits; any other length gives null.
      String digits = dicomDate.trim().replace(".", "").replace("-", "");
      if (digits.length() != 8) {
         return null;
      }
      try {
         // Letters among the eight characters make parseInt throw, which gives null below.
         int year = Integer.parseInt(digits.substring(0, 4));
         int month = Integer.parseInt(digits.substring(4, 6));
         int day = Integer.parseInt(digits.substring(6, 8));
         // GregorianCalendar months count from 0, hence month - 1.
         Calendar calendar = new GregorianCalendar(year, month - 1, day);
         // Leniency is off and getTime forces the fields to be checked, so 20210230 throws and
         // gives null instead of rolling over to March 2.
         calendar.setLenient(false);
         calendar.getTime();
         return calendar;
      } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
         return null;
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   private static void clearTime(Calendar calendar) {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
   }

   /**
    * The time of a DICOM time (HHmmss.ffffff, or the older HH:mm:ss); minutes and seconds may be
    * left off. Empty for blank or unreadable text.
    */
   public static Optional<LocalTime> getLocalTime(String dicomTime) {
      if (dicomTime == null) {
         return Optional.empty();
      }
      // Colons are dropped, so 14:05:09 reads as 140509; the fraction after the dot is split off
      // before the length check.
      String text = dicomTime.trim().replace(":", "");
      String fraction = "";
      int dot = text.indexOf('.');
      if (dot >= 0) {
         fraction = text.substring(dot + 1);
         text = text.substring(0, dot);
      }
      // Only 2, 4 or 6 digits are accepted, meaning HH, HHmm or HHmmss, with missing minutes and
      // seconds taken as 0.
      if (text.length() < 2 || text.length() > 6 || text.length() % 2 != 0) {
         return Optional.empty();
      }
      try {
         int hour = Integer.parseInt(text.substring(0, 2));
         int minute = (text.length() >= 4) ? Integer.parseInt(text.substring(2, 4)) : 0;
         int second = (text.length() >= 6) ? Integer.parseInt(text.substring(4, 6)) : 0;
         int nanos = 0;
         if (fraction.length() > 0) {
            // The fraction is padded or cut to nine digits, so "5" becomes 500000000 ns and only
            // the first nine digits of a longer fraction count.
            String nine = (fraction + "000000000").substring(0, 9);
            nanos = Integer.parseInt(nine);
         }
         // A second of 60 is held at 59, which LocalTime accepts. An hour past 23 or a minute past
         // 59 makes LocalTime throw, giving an empty result.
         return Optional.of(LocalTime.of(hour, minute, Math.min(second, 59), nanos));
      } catch (RuntimeException e) {
         return Optional.empty();
      }
   }

   public static LocalDate dateToLocalDate(Date date) {
      // Takes the calendar day of the instant in the default time zone.
      return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
   }

   public static Date localDateAndLocalTimeToDate(LocalDate date, LocalTime time) {
      // A local time that falls in a daylight-saving gap is moved later by the length of the gap;
      // in an overlap, the earlier offset is used.
      return Date.from(date.atTime(time).atZone(ZoneId.systemDefault()).toInstant());
   }

   /**
    * A DICOM date and time given as numbers, such as 20210305 and 140509.5; null if they are no
    * date.
    */
   public static Date parseSyrobexDate(int dicomDate, float dicomTime) {
      // The fraction of the time number is dropped and the rest zero-padded to six digits, so
      // 20210305 and 90509.5 give 20210305 at 09:05:09.
      String time = String.format("%06d", (int) dicomTime);
      return getDate(String.valueOf(dicomDate), time);
   }

   /** A DICOM date and a DICOM time, which may be empty; null if they are no date. */
   public static Date parseSyrobexDate(String dicomDate, String dicomTime) {
      return getDate(dicomDate, dicomTime);
   }

   public static String getDicomDateString(Date date) {
      return new SimpleDateFormat("yyyyMMdd").format(date);
   }

   public static String getDicomTimeString(Date date) {
      return new SimpleDateFormat("HHmmss").format(date);
   }

   /** For example "20210305140509". */
   public static String getHl7DateTime(Date date) {
      return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
   }

   /**
    * An HL7 date and time (yyyy[MM[dd[HH[mm[ss[.ffff]]]]]][+/-zzzz]).
    *
    * @throws ParseException if the text is not one
    */
   public static Date parseDateTime(String hl7DateTime) throws ParseException {
      return Hl7DateTimeParser.parseDateTime(hl7DateTime);
   }

   /**
    * Parses the text with the format, strictly, in the time zone if one is given.
    */
   public static Date parseDate(SimpleDateFormat format, String text, Optional<TimeZone> timeZone)
         throws ParseException {
      // Parses with a clone, so the caller's format keeps its leniency and time zone. Without a
      // time zone, parsing uses the format's own zone.
      SimpleDateFormat copy = (SimpleDateFormat) format.clone();
      copy.setLenient(false);
      if (timeZone.isPresent()) {
         copy.setTimeZone(timeZone.get());
      }
      // Strict parsing rejects 2021-02-30 with a ParseException instead of rolling it into March.
      return copy.parse(text);
   }

   /** For example "2021-03-05". */
   public static String formatIsoDate(Date date) {
      return new SimpleDateFormat("yyyy-MM-dd").format(date);
   }

   /**
    * @throws ParseException if the text is not a date in the form "2021-03-05"
    */
   public static Date parseIsoDate(String text) throws ParseException {
      // Strict and in the default time zone, so "2021-03-05" gives midnight local time.
      return parseDate(new SimpleDateFormat("yyyy-MM-dd"), text, Optional.empty());
   }

   /** The date alone, in the user's locale. */
   public static String formatDisplayDateOnly(Date date) {
      // A null date gives an empty string instead of failing.
      return (date == null) ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
   }

   /** The date and time in the user's locale, short. */
   public static String getAlternateDisplayDateTimeString(Date date) {
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
   }

   /** The date and time in GMT, in the user's locale. */
   public static String formatGmtDisplayDateTime(Date date) {
      DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      return format.format(date);
   }

   /** Compares the days of the dates, whatever their times. */
   public static int compareDatesIgnoringTime(Date first, Date second) {
      // Days are taken in the default time zone, so 23:00 on the 4th and 01:00 on the 5th compare
      // as different days although two hours apart.
      return dateToLocalDate(first).compareTo(dateToLocalDate(second));
   }

   /** The whole days from the earlier date to now. */
   public static long daysElapsedSince(Date now, Date earlier) {
      // Counts whole 24-hour periods of the elapsed milliseconds, truncated toward zero: 47 hours
      // gives 1, and -47 hours gives -1.
      return TimeUnit.MILLISECONDS.toDays(now.getTime() - earlier.getTime());
   }

   /** True if the expiration date falls within the given hours from now, or has passed. */
   public static boolean isDateExpiring(long nowMillis, Date expirationDate, int hours) {
      // A missing expiration date is treated as not expiring.
      if (expirationDate == null) {
         return false;
      }
      // With hours set to 24, a date 23 hours away or one already past gives true, and one 25
      // hours away gives false.
      return expirationDate.getTime() - nowMillis <= TimeUnit.HOURS.toMillis(hours);
   }

   /** The whole hours from now to the expiration date; negative once it has passed. */
   public static long getExpirationDateInHours(long nowMillis, Date expirationDate) {
      // toHours truncates toward zero, so 90 minutes ahead gives 1 and 90 minutes past gives -1.
      return TimeUnit.MILLISECONDS.toHours(expirationDate.getTime() - nowMillis);
   }

   /**
    * The age on the later date of one born on the earlier: in years from two years on, in months
    * from one month on, in weeks from four weeks on, else in days.
    */
   public static DicomAgeString calculateAge(Date birthDate, Date date) {
      LocalDate birth = dateToLocalDate(birthDate);
      LocalDate on = dateToLocalDate(date);
      // ChronoUnit counts only complete units between the local days, so on the day before a
      // birthday the year count is still one less.
      long days = java.time.temporal.ChronoUnit.DAYS.between(birth, on);
      long months = java.time.temporal.ChronoUnit.MONTHS.between(birth, on);
      long years = java.time.temporal.ChronoUnit.YEARS.between(birth, on);
      // Checked from the largest unit down. Born 2020-01-01, the age on 2021-02-04 is 1 year, 13
      // months and 400 days, so it is given as 13M.
      if (years >= 2) {
         return new DicomAgeString((int) years, 'Y', days);
      }
      if (months >= 1) {
         return new DicomAgeString((int) months, 'M', days);
      }
      if (days >= 28) {
         // Weeks are whole weeks, so 29 days gives 4W.
         return new DicomAgeString((int) (days / 7), 'W', days);
      }
      return new DicomAgeString((int) days, 'D', days);
   }

   /** The age as DICOM writes it, such as "045Y". */
   public static String getDicomAge(Date birthDate, Date date) {
      DicomAgeString age = calculateAge(birthDate, date);
      // The count is zero-padded to three digits, so 45 years gives "045Y" and 4 weeks gives
      // "004W".
      return String.format("%03d%c", age.getCount(), age.getUnit());
   }

   /** The age as DICOM writes it, from DICOM dates; empty if either is unreadable. */
   public static String getDicomAge(String birthDate, String date) {
      Date birth = getDate(birthDate);
      Date on = getDate(date);
      // Both texts go through the date-only reader, so text with a time part after the date is
      // unreadable and gives an empty string.
      return (birth == null || on == null) ? "" : getDicomAge(birth, on);
   }
}
