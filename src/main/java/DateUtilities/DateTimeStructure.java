/*
 * Holds the seven parts of an HL7 date-time as Optionals, empty when the part was absent, in an
 * immutable map keyed by DateTimeField. Entries are added from year down to fractional second, and
 * ImmutableMap keeps insertion order, so anyone iterating getValues() sees the largest field
 * first.
 */
package DateUtilities;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;

import java.util.Optional;

/**
 * A complete HL7 defined date-time, broken into its individual fields and put
 * in a structured format.  Some/all fields may be present.
 *
 * @see DateUtilities
 */
class DateTimeStructure {

   private final ImmutableMap<DateTimeField, Optional<Integer>> mValues;

   /**
    * Each argument must be a non-null Optional, because the Guava builder rejects null values with
    * a NullPointerException.
    */
   public DateTimeStructure(Optional<Integer> year,
                             Optional<Integer> month,
                             Optional<Integer> day,
                             Optional<Integer> hour,
                             Optional<Integer> minute,
                             Optional<Integer> second,
                             Optional<Integer> fractionalSecond) {
      // The order of these puts sets the order in which the parser applies and validates fields on
      // its calendar.
      final Builder<DateTimeField, Optional<Integer>> builder = ImmutableMap.builder();
      builder.put(DateTimeField.YEAR, year);
      builder.put(DateTimeField.MONTH, month);
      builder.put(DateTimeField.DAY, day);
      builder.put(DateTimeField.HOUR, hour);
      builder.put(DateTimeField.MINUTE, minute);
      builder.put(DateTimeField.SECOND, second);
      builder.put(DateTimeField.FRACTIONAL_SECOND, fractionalSecond);
      mValues = builder.build();
   }

   public ImmutableMap<DateTimeField, Optional<Integer>> getValues() {
      return mValues;
   }

}
