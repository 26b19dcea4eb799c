/*
 * Wraps a series-header index as a value object that is equal and hashes by that index alone, so
 * it can key maps and sets.
 */
package com.syrobex.lib.imaging;

/**
 * Identifies an image by its index in the series header.
 */
public final class ImageId
{
   private final int mSeriesHeaderIndex;

   public ImageId(int seriesHeaderIndex)
   {
      mSeriesHeaderIndex = seriesHeaderIndex;
   }

   public int getSeriesHeaderIndex()
   {
      return mSeriesHeaderIndex;
   }

   @Override
   public boolean equals(Object obj)
   {
      return obj instanceof ImageId && ((ImageId) obj).mSeriesHeaderIndex == mSeriesHeaderIndex;
   }

   @Override
   public int hashCode()
   {
      // The index itself is the hash, so distinct indices never collide.
      return mSeriesHeaderIndex;
   }

   @Override
   public String toString()
   {
      return "ImageId[" + mSeriesHeaderIndex + "]";
   }
}
