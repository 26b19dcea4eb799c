/*
 * On an image-complete message, finds the streaming image by index and queues a zero-size task
 * that marks it complete. The change therefore happens on the image's task thread, not on the
 * message thread.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.ImageCompleteMessage;

/**
 * All data of an image has come: a Kakadu image is marked complete on its task thread.
 */
class ClientImageCompleteMessage extends ImageCompleteMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      // Assumes a WaveletClient association without checking, unlike ClientBitmapOverlayMessage.
      WaveletClient client = (WaveletClient) association;
      IncomingStreamingImage image = client.getStreamingImage(new ImageId(getImageIndex()));
      // A missing image, or one of another kind, is skipped quietly, whereas
      // ClientJpegImageMessage throws in that case.
      if (!(image instanceof KduIncomingStreamingImage)) {
         return;
      }
      final KduIncomingStreamingImage kduImage = (KduIncomingStreamingImage) image;
      // The size is 0 because this task carries no data.
      ClientImageTasks.add(client, new ClientImageTasks.Task(kduImage, 0) {
         @Override
         public void execute() {
            kduImage.setImageComplete();
         }
      });
   }
}
