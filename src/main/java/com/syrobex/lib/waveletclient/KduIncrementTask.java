/*
 * A task that passes one increment of codestream bytes to its image's transferIncrements when the
 * executor runs it. Its size is the increment's length, which the executor counts against its
 * buffer limit.
 */
package com.syrobex.lib.waveletclient;

/**
 * Feeds an increment of Kakadu codestream data to its image.
 */
class KduIncrementTask implements StreamingImageTask {

   private final WaveletClient mClient;
   private final KduIncomingStreamingImage mImage;
   private final byte[] mData;
   private final int mLength;
   private final String mDescription;

   /**
    * @param data the increment; not copied, so it must not be reused by the caller
    */
   KduIncrementTask(WaveletClient client, KduIncomingStreamingImage image, byte[] data, int length, String description) {
      mClient = client;
      mImage = image;
      mData = data;
      mLength = length;
      mDescription = description;
   }

   @Override
   public IncomingStreamingImage getImage() {
      return mImage;
   }

   @Override
   public long getSize() {
      return mLength;
   }

   @Override
   public void execute() throws StreamingImageException {
      // A released image takes no more data, so the increment is dropped without an error.
      if (mImage.isReleased()) {
         return;
      }
      mImage.transferIncrements(mData, mLength);
   }

   WaveletClient getClient() {
      return mClient;
   }

   @Override
   public String toString() {
      return "KduIncrementTask[" + mDescription + ", " + mLength + " bytes]";
   }
}
