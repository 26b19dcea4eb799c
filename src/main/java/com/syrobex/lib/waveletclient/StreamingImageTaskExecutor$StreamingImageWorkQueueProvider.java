package com.syrobex.lib.waveletclient;

/**
 * What listeners of the task executor learn about the work queue of an image.
 */
interface StreamingImageTaskExecutor$StreamingImageWorkQueueProvider {

   IncomingStreamingImage getImage();

   boolean hasExceptionOccurred();
}
