/*
 * A task of size 0 stays out of the executor's buffer accounting, and its empty execute never
 * throws.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.StreamingImageTask;

/**
 * A task that does nothing, so the image's listeners are told it was updated (and decode it)
 * after its queued tasks.
 */
class ForceUpdateTask implements StreamingImageTask {

   private final IncomingStreamingImage mImage;

   ForceUpdateTask(IncomingStreamingImage image) {
      mImage = image;
   }

   @Override
   public IncomingStreamingImage getImage() {
      return mImage;
   }

   @Override
   public long getSize() {
      return 0;
   }

   @Override
   public void execute() {
   }
}
