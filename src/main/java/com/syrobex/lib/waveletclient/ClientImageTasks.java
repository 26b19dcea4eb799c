/*
 * Shared by the client message classes. getKduImage looks an image up by index and insists it is a
 * KduIncomingStreamingImage, add hands a task to the client's streaming-image task executor, and
 * Task stores the image and byte size so message classes only write execute.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

/**
 * Helpers of the client messages: finding the image a message is about and queuing work on it
 * (images are only touched on their task threads).
 */
final class ClientImageTasks {

   private ClientImageTasks() {
   }

   /** A task on one image holding {@code size} bytes. */
   abstract static class Task implements StreamingImageTask {
      private final IncomingStreamingImage mImage;
      private final long mSize;

      /**
       * size is what the task reports through getSize: the length of the data it carries, or 0 for
       * tasks such as completion that carry none.
       */
      Task(IncomingStreamingImage image, long size) {
         mImage = image;
         mSize = size;
      }

      @Override
      public IncomingStreamingImage getImage() {
         return mImage;
      }

      @Override
      public long getSize() {
         return mSize;
      }
   }

   static KduIncomingStreamingImage getKduImage(WaveletClient client, int imageIndex) throws J2cProtocolException {
      IncomingStreamingImage image = client.getStreamingImage(new ImageId(imageIndex));
      if (!(image instanceof KduIncomingStreamingImage)) {
         // A missing or non-Kdu image is a protocol error here, unlike the quiet skip in
         // ClientImageCompleteMessage.
         throw new J2cProtocolException("No Kakadu image " + imageIndex + " to receive data");
      }
      return (KduIncomingStreamingImage) image;
   }

   static void add(WaveletClient client, StreamingImageTask task) {
      // Nothing runs here; the executor returned by the client decides when the task executes.
      client.getStreamingImageTaskExecutor().addTask(task);
   }
}
