/*
 * Holds the settings that turn a real pixel value into a display value and applies them in
 * getDisplayValue: the mapping function with the real window, then inversion, then the output
 * scale. The fields are mutable and set one at a time, while copyState and the copy constructor
 * take all five at once. ColourmapLut calls getDisplayValue for each table entry, so a changed
 * setting shows once the table is refilled.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * How pixel values become display values: the real window, the VOI function applied through it,
 * whether the result is inverted, whether more than 8 bits of display depth may be used, and a
 * scale applied to the display values (1 leaves them, 0 gives black).
 */
public class ColourmapParameters {

   private WindowLevel mRealWindowLevel;
   /**
    * Starts as the shared linear function; the constructors taking a window keep it, and copyState
    * replaces it.
    */
   private PixelDisplayValueMappingFunction mPixelDisplayValueMappingFunction =
      PixelDisplayValueMappingFunctionFactory.createLinearFunction();
   private boolean mInverted;
   private boolean mHighBitDepth;
   private double mOutputScale;

   /**
    * Inversion and high bit depth start false.
    */
   public ColourmapParameters(double realWindowWidth, double realWindowCentre, double outputScale) {
      mRealWindowLevel = WindowLevel.createWindowLevelFromWidthCentre(realWindowWidth, realWindowCentre);
      mOutputScale = outputScale;
   }

   public ColourmapParameters(WindowLevel realWindowLevel) {
      mRealWindowLevel = realWindowLevel;
      // An output scale of 1 leaves display values as they are.
      mOutputScale = 1.0;
   }

   /**
    * The field initializer runs first, then copyState overwrites every field, including the
    * function.
    */
   public ColourmapParameters(ColourmapParameters other) {
      copyState(other);
   }

   public void copyState(ColourmapParameters other) {
      // Window and function are copied by reference, so both objects share them; a setter on
      // either replaces the reference only in that object.
      mRealWindowLevel = other.mRealWindowLevel;
      mPixelDisplayValueMappingFunction = other.mPixelDisplayValueMappingFunction;
      mInverted = other.mInverted;
      mHighBitDepth = other.mHighBitDepth;
      mOutputScale = other.mOutputScale;
   }

   public WindowLevel getRealWindowLevel() {
      return mRealWindowLevel;
   }

   public void setRealWindowLevel(WindowLevel realWindowLevel) {
      mRealWindowLevel = realWindowLevel;
   }

   public PixelDisplayValueMappingFunction getPixelDisplayValueMappingFunction() {
      return mPixelDisplayValueMappingFunction;
   }

   public void setPixelDisplayValueMappingFunction(PixelDisplayValueMappingFunction function) {
      mPixelDisplayValueMappingFunction = function;
   }

   public boolean isInverted() {
      return mInverted;
   }

   public void setInvert(boolean inverted) {
      mInverted = inverted;
   }

   /**
    * Toggles inversion.
    */
   public void invert() {
      mInverted = !mInverted;
   }

   public boolean isHighBitDepth() {
      return mHighBitDepth;
   }

   public void setHighBitDepth(boolean highBitDepth) {
      mHighBitDepth = highBitDepth;
   }

   public double getOutputScale() {
      return mOutputScale;
   }

   /**
    * The display value (0 to 1) for a real pixel value: mapped through the window, inverted when
    * set, then scaled.
    */
   public double getDisplayValue(double realValue) {
      double value = mPixelDisplayValueMappingFunction.getDisplayValue(realValue, mRealWindowLevel);
      if (mInverted) {
         // Inversion comes before scaling, so a scale of 0 gives 0 even when inverted.
         value = 1.0 - value;
      }
      // Example: a linear window with lower end 0 and width 100 maps real 25 to 0.25; inverted
      // that is 0.75, and scale 0.5 gives 0.375.
      return value * mOutputScale;
   }
}
