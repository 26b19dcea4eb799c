/*
 * Turns an HL7 date-time string into a java.util.Date. The one-argument parseDateTime reads only
 * the optional signed offset from the regex match, falling back to the JVM default zone, and then
 * hands off to the two-argument form. That form sends eight- and six-character strings straight to
 * DateUtilities.parseDate. Any other string is split into regex groups and packed into a
 * DateTimeStructure. Its fields are then set one at a time on a non-lenient GregorianCalendar, and
 * getTime is called after each one to reject values that are out of range.
 */
package DateUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Hl7DateTimeParser {

   /**
    * Regex for an entire HL7 datetime string.  See HL7 standard for details.
    * Unfortunately, this doesn't allow missing fields 'in the middle'.
    */
   private static final Pattern HL7_DATETIME_REGEX =
         Pattern.compile("(\\d{4})(?: (\\d{2}) (?: (\\d{2}) (?: (\\d{2}) (?: (\\d{2}) (?: (\\d{2}) (\\.\\d{1,4})?)?)?)?)?)?([\\+\\-]\\d{4})?",
                         Pattern.COMMENTS);

   private Hl7DateTimeParser() {
   }

   /**
    * A string that fails the regex throws here, even if it would have matched the length shortcuts
    * in the other overload.
    */
   public static Date parseDateTime(String s) throws ParseException {
      final Matcher m = createRegexMatcher(s);
      final Optional<TimeZone> parsedTimeZone = parseTimeZone(m);
      final TimeZone timeZone = parsedTimeZone.orElse(TimeZone.getDefault());
      return parseDateTime(s, timeZone);
   }

   /**
    * The zone always comes from tz; any offset inside s is not applied on this path.
    */
   public static Date parseDateTime(final String s, final TimeZone tz) throws ParseException {

      // If we have an exact match for yyyyMMdd or yyyyMM (or their length), handle it directly
      if (s.length() == YYYYMMDD_DATE_FORMAT.toPattern().length()) {
         // The pattern texts are 8 and 6 characters long, so any string of exactly that length
         // skips the regex entirely.
         return DateUtilities.parseDate(YYYYMMDD_DATE_FORMAT, s, Optional.of(tz));
      }
      if (s.length() == YYYYMM_DATE_FORMAT.toPattern().length()) {
         return DateUtilities.parseDate(YYYYMM_DATE_FORMAT, s, Optional.of(tz));
      }

      final Matcher m = createRegexMatcher(s);
      final Optional<Integer> year = parseYear(m);
      final Optional<Integer> month = parseMonth(m);
      final Optional<Integer> day = parseDay(m);
      final Optional<Integer> hour = parseHour(m);
      final Optional<Integer> minute = parseMinute(m);
      final Optional<Integer> second = parseSecond(m);
      final Optional<Integer> fractionalSecond = parseFractionalSecond(m);
      final DateTimeStructure dateTimeStructure = new DateTimeStructure(year, month, day,
                                                                        hour, minute, second,
                                                                        fractionalSecond);

      // The calendar starts from a fixed baseline. The loop below then overwrites all seven
      // fields.
      final Calendar cal = new GregorianCalendar(GregorianCalendar.AD, Calendar.JANUARY, 1, 0, 0, 0);
      cal.setLenient(false);
      cal.setTimeZone(tz);
      // Because larger fields come first while smaller ones still hold their defaults, the first
      // failing check names the offending field. For example, month 13 becomes the value 12,
      // getTime throws, and the message reports (12).
      for (Map.Entry<DateTimeField, Optional<Integer>> entry : dateTimeStructure.getValues().entrySet()) {
         final DateTimeField calendarField = entry.getKey();
         final int calendarValue = computeCalendarValue(entry.getKey(), entry.getValue());
         cal.set(calendarField.getCalendarFieldId(), calendarValue);
         validateCalendarField(cal, calendarField, calendarValue, s);
      }

      return cal.getTime();
   }

   /**
    * Pattern.COMMENTS makes the regex ignore its spaces. Groups 1 to 6 are year to second, group 7
    * is the fraction including its dot, and group 8 is the signed four-digit offset.
    */
   private static Matcher createRegexMatcher(String s) throws ParseException {
      final Matcher m = HL7_DATETIME_REGEX.matcher(s);
      if (!m.matches()) {
         throw new ParseException("Invalid HL7 datetime: '" + s + "'", 0);
      }
      if (m.groupCount() != 8) {
         throw new ParseException("Invalid HL7 datetime: '" + s + "': expected 8 groups in match, but got " + m.groupCount(), 0);
      }
      return m;
   }


   /**
    * An absent month or day defaults to 1, and an absent time field defaults to 0. Only an absent
    * year is an error.
    */
   private static int computeCalendarValue(DateTimeField field, Optional<Integer> val) throws ParseException {
      switch (field) {
         case YEAR:
            if (!val.isPresent()) {
               throw new ParseException("Year is mandatory", 0 /* unknown offset */);
            }
            return val.get();
         case MONTH:
            // Calendar stores January as 0
            return val.orElse(1) - 1;
         case DAY:
            // Calendar doesn't apply a zero offset to day-of-month
            return val.orElse(1);
         default:
            return val.orElse(0);
      }
   }

   private static void validateCalendarField(Calendar cal, DateTimeField field, int val, String s) throws ParseException {
      try {
          // In non-lenient mode, the calendar checks its fields only when it recomputes the time,
          // so this call triggers the range check.
          cal.getTime();//Note: getTime is needed to verify the validity of the date.  see Calendar#isLenient()
      } catch (IllegalArgumentException e) {
         throw new ParseException("Invalid date '" + s + "': " + field.getDescription() + " (" + val + ") is out of range", 0 /* unknown offset */);
      }
   }

   private static final SimpleDateFormat YYYYMMDD_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
   private static final SimpleDateFormat YYYYMM_DATE_FORMAT   = new SimpleDateFormat("yyyyMM");


   private static Optional<Integer> parseYear(Matcher matcher) {
      return parseInt(matcher.group(1));
   }

   private static Optional<Integer> parseMonth(Matcher matcher) {
      return parseInt(matcher.group(2));
   }

   private static Optional<Integer> parseDay(Matcher matcher) {
      return parseInt(matcher.group(3));
   }

   private static Optional<Integer> parseHour(Matcher matcher) {
      return parseInt(matcher.group(4));
   }


   private static Optional<Integer> parseMinute(Matcher matcher) {
      return parseInt(matcher.group(5));
   }

   private static Optional<Integer> parseSecond(Matcher matcher) {
      return parseInt(matcher.group(6));
   }

   /**
    * The group keeps its dot, so ".5" parses to 0.5 and gives 500 milliseconds. ".1234" gives
    * 123.4, which rounds to 123. Rounding also stops ".001" from truncating to 0 through
    * floating-point error.
    */
   private static Optional<Integer> parseFractionalSecond(Matcher matcher) {
      final String fractionalSecondGroup = matcher.group(7);
      if (fractionalSecondGroup == null) {
         return Optional.empty();
      }
      final double fractionalSecondAsDecimal = Double.parseDouble(fractionalSecondGroup);
      assert (fractionalSecondAsDecimal >= 0 && fractionalSecondAsDecimal <= 1);
      // Note the rounding is essential
      return Optional.of((int) Math.round(fractionalSecondAsDecimal * 1000));
   }

   /**
    * For example, "+0530" becomes the custom zone ID "GMT+0530".
    */
   private static Optional<TimeZone> parseTimeZone(Matcher matcher) {
      final String timeZoneGroup = matcher.group(8);
      if (timeZoneGroup == null) {
         return Optional.empty();
      }
      return Optional.of(TimeZone.getTimeZone("GMT" + timeZoneGroup));
   }

   /**
    * Groups hold at most four digits, so parseInt cannot overflow.
    */
   private static Optional<Integer> parseInt(final String s) {
      if (s == null) {
         return Optional.empty();
      }
      return Optional.of(Integer.parseInt(s));
   }

}
