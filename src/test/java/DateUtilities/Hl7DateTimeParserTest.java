/*
 * Tests HL7 date-time parsing. It covers a full value with its own offset, values that stop early
 * and are filled in from the start of the year in the given zone, and values that must be refused.
 */
package DateUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.time.Instant;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class Hl7DateTimeParserTest
{
   @Test
   void fullDateTimeUsesItsOwnOffsetAndRoundsTheFraction() throws ParseException
   {
      // 14:30:09 at -0500 is 19:30:09 UTC, and the fraction .1234 ends as 123 ms.
      assertEquals(Instant.parse("2021-03-05T19:30:09.123Z"),
                   DateUtilities.parseDateTime("20210305143009.1234-0500").toInstant());
   }

   @Test
   void missingFieldsDefaultToTheStartOfTheYear() throws ParseException
   {
      TimeZone utc = TimeZone.getTimeZone("UTC");
      assertEquals(Instant.parse("2021-01-01T00:00:00Z"), Hl7DateTimeParser.parseDateTime("2021", utc).toInstant());
      assertEquals(Instant.parse("2021-03-05T14:00:00Z"), Hl7DateTimeParser.parseDateTime("2021030514", utc).toInstant());
   }

   @Test
   void outOfRangeFieldsAndGarbageAreRefused()
   {
      assertThrows(ParseException.class, () -> DateUtilities.parseDateTime("2021130514"));
      // February has no 30th, so a day that looks valid still fails.
      assertThrows(ParseException.class, () -> DateUtilities.parseDateTime("20210230"));
      assertThrows(ParseException.class, () -> DateUtilities.parseDateTime("March 2021"));
   }
}
