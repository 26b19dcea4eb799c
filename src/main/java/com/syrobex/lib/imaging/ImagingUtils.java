/*
 * Classifies photometric interpretation strings and swaps the first and third component of
 * interleaved three-component pixel data in place, for byte or short samples.
 */
package com.syrobex.lib.imaging;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;

/**
 * Miscellaneous static utility methods related to imaging.
 * 
 */
public class ImagingUtils
{

   public static boolean isMonochrome(String photometricInterpretation)
   {
      return "MONOCHROME1".equals(photometricInterpretation) || "MONOCHROME2".equals(photometricInterpretation);
   }

   /**
    * Seven color interpretations give 3 components, and the two monochrome ones plus palette color
    * give 1. Anything else, including null, is logged as an error and also gives 1.
    */
   public static int getNumberOfComponents(String photometricInterpretation)
   {
      if ("RGB".equals(photometricInterpretation) || "YBR_FULL".equals(photometricInterpretation)
            || "YBR_FULL_422".equals(photometricInterpretation) || "YBR_PARTIAL_422".equals(photometricInterpretation)
            || "YBR_PARTIAL_420".equals(photometricInterpretation) || "YBR_ICT".equals(photometricInterpretation)
            || "YBR_RCT".equals(photometricInterpretation))

      {
         return 3;
      }
      if ("MONOCHROME1".equals(photometricInterpretation) || "MONOCHROME2".equals(photometricInterpretation)
            || "PALETTE COLOR".equals(photometricInterpretation))
      {
         return 1;
      }
      else
      {
         DebugManager.getDefault().printError(
               "Using 1 component for unknown photometric interpretation: " + photometricInterpretation);
         return 1;
      }
   }

   public static void swapRedAndBlueComponents(byte[] pixelData)
   {
      Preconditions.checkNotNull(pixelData);
      // The length must be a multiple of 3 so each triple is one pixel; {1,2,3,4,5,6} becomes
      // {3,2,1,6,5,4}.
      Preconditions.checkArgument((pixelData.length % 3) == 0);

      for (int i = 0; i < pixelData.length / 3; i++)
      {
         int indexOfRed = i * 3;

         // Swap byte values
         byte temp = pixelData[indexOfRed];
         pixelData[indexOfRed] = pixelData[indexOfRed + 2];
         pixelData[indexOfRed + 2] = temp;
      }
   }

   public static void swapRedAndBlueComponents(short[] shortArray, int pixelCount)
   {
      Preconditions.checkNotNull(shortArray);
      Preconditions.checkArgument(pixelCount >= 0);
      // Only the first pixelCount triples are swapped, so entries past pixelCount * 3 are left
      // unchanged.
      Preconditions.checkArgument(shortArray.length >= (pixelCount * 3));

      for (int i = 0; i < pixelCount; i++)
      {
         int indexOfRed = i * 3;

         // Swap short values
         short temp = shortArray[indexOfRed];
         shortArray[indexOfRed] = shortArray[indexOfRed + 2];
         shortArray[indexOfRed + 2] = temp;
      }
   }

   public static boolean isPaletteColor(String photometricInterpretation)
   {
      return "PALETTE COLOR".equals(photometricInterpretation);
   }
}
