/*
 * Holds an age's count and unit for display and its length in days for ordering, as built by
 * DateUtilities.calculateAge.
 */
package DateUtilities;

/**
 * An age as DICOM writes it: a count and its unit, days (D), weeks (W), months (M) or years (Y),
 * shown as "45Y". Ages compare by their length in days.
 */
public final class DicomAgeString implements Comparable<DicomAgeString> {
   private final int mCount;
   private final char mUnit;
   private final long mDays;

   DicomAgeString(int count, char unit, long days) {
      mCount = count;
      mUnit = unit;
      mDays = days;
   }

   public int getCount() {
      return mCount;
   }

   public char getUnit() {
      return mUnit;
   }

   @Override
   public int compareTo(DicomAgeString other) {
      // Only the day count orders ages, so a 29-day age and a 30-day age, both shown as 4W, still
      // compare as different.
      return Long.compare(mDays, other.mDays);
   }

   @Override
   public boolean equals(Object o) {
      // Equality uses days and unit, not the count; for ages from calculateAge the count follows
      // from those two.
      return (o instanceof DicomAgeString) && ((DicomAgeString) o).mDays == mDays
            && ((DicomAgeString) o).mUnit == mUnit;
   }

   @Override
   public int hashCode() {
      return Long.hashCode(mDays) * 31 + mUnit;
   }

   @Override
   public String toString() {
      return mCount + String.valueOf(mUnit);
   }
}
