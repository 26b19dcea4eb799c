/*
 * Ties one overlay frame's descriptor to the image it belongs to and holds the frame's packed
 * pixel bits. getOverlayData hands out a duplicate rewound to position 0, so each reader gets its
 * own position while sharing the bytes, and the stored buffer's position never moves.
 */
package com.syrobex.lib.imaging;

import java.nio.ByteBuffer;

/**
 * The bits of one overlay plane frame for one image, one bit a pixel, row by row, least
 * significant bit first.
 */
public class BitmapOverlay
{
   private final BitmapOverlayDescriptor mDescriptor;
   private final ImageId mImageId;
   private final ByteBuffer mOverlayData;

   public BitmapOverlay(BitmapOverlayDescriptor descriptor, ImageId imageId, ByteBuffer overlayData)
   {
      mDescriptor = descriptor;
      mImageId = imageId;
      mOverlayData = overlayData;
   }

   public BitmapOverlayDescriptor getDescriptor()
   {
      return mDescriptor;
   }

   public ImageId getImageId()
   {
      return mImageId;
   }

   /**
    * A view of the data, positioned at its start.
    */
   public ByteBuffer getOverlayData()
   {
      ByteBuffer data = mOverlayData.duplicate();
      data.rewind();
      return data;
   }
}
