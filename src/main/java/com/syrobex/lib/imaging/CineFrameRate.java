/*
 * Pairs a frames-per-second value with the enum naming which attribute, or a default, supplied it;
 * both are fixed at construction. toString gives, for example, "25.0 fps (FRAME_TIME)".
 */
package com.syrobex.lib.imaging;

/**
 * A cine frame rate in frames per second, with the DICOM attribute it was taken from.
 */
public class CineFrameRate
{
   /**
    * Where a frame rate came from.
    */
   public enum FrameRateSource
   {
      DEFAULT, FRAME_TIME, FRAME_TIME_VECTOR, RECOMMENDED_DISPLAY_FRAME_RATE, CINE_RATE
   }

   private final double mValue;
   private final FrameRateSource mSource;

   public CineFrameRate(double value, FrameRateSource source)
   {
      mValue = value;
      mSource = source;
   }

   public double getValue()
   {
      return mValue;
   }

   public FrameRateSource getSource()
   {
      return mSource;
   }

   @Override
   public String toString()
   {
      return mValue + " fps (" + mSource + ")";
   }
}
