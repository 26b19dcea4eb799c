/*
 * Holds the image index shared by all image messages. It starts at -1 in the no-argument form, and
 * subclasses set it from the wire in read.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * A message about one image of the series, named by its index in the series header.
 */
public abstract class ImageMessage extends Message {

   private int mImageIndex;

   protected ImageMessage() {
      this(-1);
   }

   protected ImageMessage(int imageIndex) {
      mImageIndex = imageIndex;
   }

   public int getImageIndex() {
      return mImageIndex;
   }

   public void setImageIndex(int imageIndex) {
      mImageIndex = imageIndex;
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + "[image " + mImageIndex + "]";
   }
}
