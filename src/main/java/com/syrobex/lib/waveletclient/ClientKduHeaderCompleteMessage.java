/*
 * On the receiving thread, looks up the image named by the message's index and queues a task that
 * ends the image's header phase; finishHeaderPhase itself runs later on the image's task thread,
 * after the tasks already queued for that image.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.KduHeaderCompleteMessage;

/**
 * The headers of an image are complete: the image opens its codestream on its task thread.
 */
class ClientKduHeaderCompleteMessage extends KduHeaderCompleteMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      WaveletClient client = (WaveletClient) association;
      final KduIncomingStreamingImage image = ClientImageTasks.getKduImage(client, getImageIndex());
      // Size 0: the task carries no data, so it adds nothing to the executor's buffer limit.
      ClientImageTasks.add(client, new ClientImageTasks.Task(image, 0) {
         @Override
         public void execute() throws StreamingImageException {
            image.finishHeaderPhase();
         }
      });
   }
}
