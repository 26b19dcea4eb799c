/*
 * Decodes the completed region from the message and queues a task that passes it to the image's
 * setRoiComplete. The check against the requested region therefore runs on the image's task
 * thread, in order with that image's other tasks.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.RegionOfInterest;
import com.syrobex.lib.j2cprotocol.RoiCompleteMessage;

/**
 * A requested region of an image has all come; recorded on the image's task thread.
 */
class ClientRoiCompleteMessage extends RoiCompleteMessage {

   ClientRoiCompleteMessage(byte[] buffer) {
      super(buffer);
   }

   @Override
   public void process(Association association) throws J2cProtocolException {
      WaveletClient client = (WaveletClient) association;
      final KduIncomingStreamingImage image = ClientImageTasks.getKduImage(client, getImageIndex());
      // The region is deserialized before queueing, so the task holds only the decoded region and
      // not the message's buffer.
      final RegionOfInterest roi = RegionOfInterest.deserialize(getBufferReference(), getCurrentBufferLength());
      ClientImageTasks.add(client, new ClientImageTasks.Task(image, 0) {
         @Override
         public void execute() throws StreamingImageException {
            image.setRoiComplete(roi);
         }
      });
   }
}
