/*
 * Models a display window as an immutable real width and centre plus an optional explanation,
 * built either from width and centre or from lower and upper bounds. The static convert methods
 * move between DICOM window values and the real ones, and getUiString uses them to show DICOM
 * numbers. Equality, ordering and hashing go by width and centre only.
 */
package com.syrobex.lib.imaging;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.math.DoubleRange;

/**
 * A window of pixel values, kept as the real (continuous) width and centre: the window covers
 * centre - width / 2 to centre + width / 2. DICOM's LINEAR window width and centre differ from
 * these by 1 and 0.5 (PS3.3 C.11.2.1.2); the convert methods translate.
 */
public class WindowLevel implements Comparable<WindowLevel>
{
   private final double mWidth;
   private final double mCentre;
   private final Optional<String> mExplanation;

   private WindowLevel(double width, double centre, Optional<String> explanation)
   {
      mWidth = width;
      mCentre = centre;
      mExplanation = explanation;
   }

   public WindowLevel(WindowLevel other)
   {
      // Copies width, centre and explanation; the Optional itself is immutable and is shared.
      this(other.mWidth, other.mCentre, other.mExplanation);
   }

   public static WindowLevel createWindowLevelFromWidthCentre(double width, double centre)
   {
      return new WindowLevel(width, centre, Optional.<String>absent());
   }

   public static WindowLevel createWindowLevelFromWidthCentre(double width, double centre, Optional<String> explanation)
   {
      return new WindowLevel(width, centre, explanation);
   }

   public static WindowLevel createWindowLevelFromRange(double lower, double upper)
   {
      return createWindowLevelFromRange(lower, upper, Optional.<String>absent());
   }

   public static WindowLevel createWindowLevelFromRange(double lower, double upper, Optional<String> explanation)
   {
      // A range of 0 to 100 gives width 100 and centre 50; a lower bound above the upper gives a
      // negative width.
      return new WindowLevel(upper - lower, (lower + upper) / 2.0, explanation);
   }

   public static double convertFromDicomWindowWidth(double dicomWidth, VoiLutFunction function)
   {
      // Only LINEAR carries the offset: DICOM width 400 and centre 40 become real width 399 and
      // centre 39.5, while LINEAR_EXACT and SIGMOID pass through unchanged.
      return function == VoiLutFunction.LINEAR ? dicomWidth - 1.0 : dicomWidth;
   }

   public static double convertFromDicomWindowCentre(double dicomCentre, VoiLutFunction function)
   {
      return function == VoiLutFunction.LINEAR ? dicomCentre - 0.5 : dicomCentre;
   }

   /**
    * The DICOM LINEAR window width for a real width.
    */
   public static double convertToDicomWindowWidth(double width)
   {
      // Applies the LINEAR offset whatever function the window was read with.
      return width + 1.0;
   }

   public static double convertToDicomWindowCentre(double centre)
   {
      return centre + 0.5;
   }

   public double getWidth()
   {
      return mWidth;
   }

   public double getCentre()
   {
      return mCentre;
   }

   public double getLower()
   {
      // With width 399 and centre 39.5 this is -160, and getUpper gives 239.
      return mCentre - mWidth / 2.0;
   }

   public double getUpper()
   {
      return mCentre + mWidth / 2.0;
   }

   public DoubleRange toRange()
   {
      return new DoubleRange(getLower(), getUpper());
   }

   public Optional<String> getExplanation()
   {
      return mExplanation;
   }

   /**
    * The DICOM width and level, as shown to the user: "W: 400 L: 40".
    */
   public String getUiString()
   {
      return "W: " + format(convertToDicomWindowWidth(mWidth)) + " L: " + format(convertToDicomWindowCentre(mCentre));
   }

   private static String format(double value)
   {
      // Rounds to one decimal and drops ".0" for whole numbers: 400.04 gives "400", and 40.25
      // gives "40.3".
      double rounded = Math.round(value * 10.0) / 10.0;
      return rounded == Math.rint(rounded) ? Long.toString((long) rounded) : Double.toString(rounded);
   }

   @Override
   public int compareTo(WindowLevel other)
   {
      // Compares width first, then centre, using Double.compare so the order agrees with equals
      // and hashCode.
      int result = Double.compare(mWidth, other.mWidth);
      return result != 0 ? result : Double.compare(mCentre, other.mCentre);
   }

   /**
    * Equal when width and centre are; the explanation does not count.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof WindowLevel))
      {
         return false;
      }
      WindowLevel other = (WindowLevel) obj;
      return Double.compare(mWidth, other.mWidth) == 0 && Double.compare(mCentre, other.mCentre) == 0;
   }

   @Override
   public int hashCode()
   {
      // Double.hashCode matches Double.compare equality, including telling 0.0 from -0.0.
      return 31 * Double.valueOf(mWidth).hashCode() + Double.valueOf(mCentre).hashCode();
   }

   @Override
   public String toString()
   {
      return "WindowLevel[width=" + mWidth + ", centre=" + mCentre + "]";
   }
}
