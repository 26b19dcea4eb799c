/*
 * Each task names its image, reports the bytes it holds for the executor's buffer limit, and does
 * its work in execute, which may fail with StreamingImageException.
 */
package com.syrobex.lib.waveletclient;

/**
 * Work on one streaming image, run by the {@link StreamingImageTaskExecutor} on a thread that
 * owns the image while it runs. Tasks of one image run in the order they were added.
 */
public interface StreamingImageTask {

   IncomingStreamingImage getImage();

   /** Bytes of data the task holds, counted against the executor's buffer limit. */
   long getSize();

   void execute() throws StreamingImageException;
}
