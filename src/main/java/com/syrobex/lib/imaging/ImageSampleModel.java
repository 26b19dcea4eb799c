/*
 * Immutable value holding an image's width, height, samples per pixel and bit depth. It derives
 * the sample count and the byte size of raw pixel data from them. Equality and hash use all four
 * fields, so equal models can serve as the same map key.
 */
package com.syrobex.lib.imaging;

/**
 * Holds information describing the sample model of an image
 */
public class ImageSampleModel
{
   private final int mImageWidth;
   private final int mImageHeight;
   private final int mImageSamplesPerPixel;
   private final int mImageBitDepth;

   public ImageSampleModel(int imageWidth, int imageHeight, int imageSamplesPerPixel, int imageBitDepth)
   {
      mImageWidth = imageWidth;
      mImageHeight = imageHeight;
      mImageSamplesPerPixel = imageSamplesPerPixel;
      mImageBitDepth = imageBitDepth;
   }

   public int getImageWidth()
   {
      return mImageWidth;
   }

   public int getImageHeight()
   {
      return mImageHeight;
   }

   public int getImageSamplesPerPixel()
   {
      return mImageSamplesPerPixel;
   }

   public int getImageBitDepth()
   {
      return mImageBitDepth;
   }

   public int getImageSampleCount()
   {
      // Plain int arithmetic, so very large products wrap around; 512x512 with 3 samples per pixel
      // gives 786432.
      return mImageWidth * mImageHeight * mImageSamplesPerPixel;
   }

   public int getImageSize()
   {
      // Bytes per sample rounded up: 12 or 16 bits both give 2 bytes per sample,
      // and depths below 8 give 1. For example, 512x512x1 at 16 bits gives 524288.
      return getImageSampleCount() * ((mImageBitDepth + 7) / 8);
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // Mixes exactly the four fields that equals compares, so equal models always get equal
      // hashes.
      result = prime * result + mImageBitDepth;
      result = prime * result + mImageHeight;
      result = prime * result + mImageWidth;
      result = prime * result + mImageSamplesPerPixel;
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      // Comparing exact classes means a subclass instance never equals an ImageSampleModel, even
      // when all fields match.
      if (getClass() != obj.getClass())
      {
         return false;
      }
      ImageSampleModel other = (ImageSampleModel)obj;
      if (mImageBitDepth != other.mImageBitDepth)
      {
         return false;
      }
      if (mImageHeight != other.mImageHeight)
      {
         return false;
      }
      if (mImageWidth != other.mImageWidth)
      {
         return false;
      }
      if (mImageSamplesPerPixel != other.mImageSamplesPerPixel)
      {
         return false;
      }
      return true;
   }
}
