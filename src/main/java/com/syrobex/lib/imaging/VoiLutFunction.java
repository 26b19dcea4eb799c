/*
 * Names the three VOI LUT functions and maps DICOM text to one of them.
 */
package com.syrobex.lib.imaging;

/**
 * The DICOM VOI LUT Function (0028,1056) defined terms.
 */
public enum VoiLutFunction
{
   LINEAR,
   LINEAR_EXACT,
   SIGMOID;

   /**
    * The function with that name, ignoring case and spaces around it; LINEAR, the DICOM default,
    * for a missing or unknown name.
    */
   public static VoiLutFunction lookup(String name)
   {
      if (name != null)
      {
         for (VoiLutFunction function : values())
         {
            // Trims, then compares ignoring case: " sigmoid" gives SIGMOID, while "LINEAR EXACT"
            // matches nothing and gives LINEAR.
            if (function.name().equalsIgnoreCase(name.trim()))
            {
               return function;
            }
         }
      }
      return LINEAR;
   }
}
