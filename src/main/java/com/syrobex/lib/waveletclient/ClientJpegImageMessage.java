/*
 * Takes a whole JPEG image's bytes from the message and queues a task that passes them to the
 * matching JpegIncomingStreamingImage, so the transfer runs on the image's task thread.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.JpegImageMessage;

/**
 * A whole JPEG image, handed to its streaming image on its task thread.
 */
class ClientJpegImageMessage extends JpegImageMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      WaveletClient client = (WaveletClient) association;
      IncomingStreamingImage image = client.getStreamingImage(new ImageId(getImageIndex()));
      // An unknown index, or an image of another format, is a protocol error, since the data would
      // have nowhere to go.
      if (!(image instanceof JpegIncomingStreamingImage)) {
         throw new J2cProtocolException("No JPEG image " + getImageIndex() + " to receive data");
      }
      final JpegIncomingStreamingImage jpegImage = (JpegIncomingStreamingImage) image;
      // The data is read once here and captured by the task, so execute later uses this same
      // array.
      final byte[] data = getImageData();
      // The task's size is the byte count, so the executor is told how much data it holds.
      ClientImageTasks.add(client, new ClientImageTasks.Task(jpegImage, data.length) {
         @Override
         public void execute() {
            jpegImage.transferData(data);
         }
      });
   }
}
