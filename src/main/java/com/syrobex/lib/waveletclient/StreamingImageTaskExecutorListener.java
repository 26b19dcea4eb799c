/*
 * Callbacks from the task executor: imageUpdated receives the executor's work-queue provider, and
 * handleException receives a failure.
 */
package com.syrobex.lib.waveletclient;

/**
 * Told when the tasks of an image have run, and of a task that failed.
 */
interface StreamingImageTaskExecutorListener {

   void imageUpdated(StreamingImageTaskExecutor.StreamingImageWorkQueueProvider workQueueProvider);

   void handleException(Throwable throwable);
}
