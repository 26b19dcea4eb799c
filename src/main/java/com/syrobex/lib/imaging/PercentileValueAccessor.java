/*
 * Looks up an image's histogram percentile values by key; the default methods build on
 * getPercentile alone.
 */
package com.syrobex.lib.imaging;

/**
 * The histogram percentile values of one image, by key.
 */
public interface PercentileValueAccessor
{
   /**
    * @throws IllegalArgumentException when the image has no value for the key
    */
   double getPercentile(String key);

   default double getPercentileValue(String key)
   {
      return getPercentile(key);
   }

   default boolean hasPercentile(String key)
   {
      // Probes by doing a full lookup; only IllegalArgumentException means absent, and other
      // exceptions propagate.
      try
      {
         getPercentile(key);
         return true;
      }
      catch (IllegalArgumentException e)
      {
         return false;
      }
   }
}
