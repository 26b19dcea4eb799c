/*
 * Pairs a referenced SOP with its Spatial Locations Preserved value, which the nested enum parses
 * from DICOM text.
 */
package com.syrobex.lib.imaging;

/**
 * An item of the DICOM Source Image Sequence: the image referenced, and whether this image keeps
 * its spatial locations.
 */
public class SourceImageDescriptor
{
   /**
    * The Spatial Locations Preserved values.
    */
   public enum SpatialLocationsPreserved
   {
      YES, NO, REORIENTED_ONLY;

      /**
       * null for a missing or unknown value.
       */
      public static SpatialLocationsPreserved parseDicomValue(String value)
      {
         // A null argument and any text that matches no constant both give null, so callers cannot
         // tell missing from unknown.
         if (value == null)
         {
            return null;
         }
         String trimmed = value.trim();
         for (SpatialLocationsPreserved preserved : values())
         {
            // Matching is exact after trimming: " YES " gives YES, but "yes" gives null, unlike
            // the case-insensitive VoiLutFunction.lookup.
            if (preserved.name().equals(trimmed))
            {
               return preserved;
            }
         }
         return null;
      }
   }

   private final SopPair mReferencedSop;
   private final SpatialLocationsPreserved mSpatialLocationsPreserved;

   public SourceImageDescriptor(SopPair referencedSop, SpatialLocationsPreserved spatialLocationsPreserved)
   {
      mReferencedSop = referencedSop;
      mSpatialLocationsPreserved = spatialLocationsPreserved;
   }

   public SopPair getReferencedSop()
   {
      return mReferencedSop;
   }

   public SpatialLocationsPreserved getSpatialLocationsPreserved()
   {
      return mSpatialLocationsPreserved;
   }
}
