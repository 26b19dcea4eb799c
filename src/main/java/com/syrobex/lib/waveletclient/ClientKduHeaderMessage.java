/*
 * Passes a header message's bytes to its image: the receiving thread captures the buffer and its
 * current length, and the queued task hands both to transferHeaders on the image's task thread.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.KduHeaderMessage;

/**
 * Codestream headers of an image, handed to the image on its task thread.
 */
class ClientKduHeaderMessage extends KduHeaderMessage {

   ClientKduHeaderMessage(byte[] buffer) {
      super(buffer);
   }

   @Override
   public void process(Association association) throws J2cProtocolException {
      WaveletClient client = (WaveletClient) association;
      final KduIncomingStreamingImage image = ClientImageTasks.getKduImage(client, getImageIndex());
      final byte[] data = getBufferReference();
      // The length is read here, before queueing, so the task uses the length the message had when
      // it was processed.
      final int length = getCurrentBufferLength();
      // The task's size is the header length, so these bytes count against the executor's buffer
      // limit until the task runs.
      ClientImageTasks.add(client, new ClientImageTasks.Task(image, length) {
         @Override
         public void execute() throws StreamingImageException {
            image.transferHeaders(data, length);
         }
      });
   }
}
