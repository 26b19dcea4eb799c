package com.syrobex.lib.waveletclient;

/**
 * Runs the queued tasks of one image on an executor thread, which owns the image meanwhile.
 */
class StreamingImageTaskExecutor$TaskRunner implements Runnable {

   private final StreamingImageTaskExecutor mExecutor;
   private final StreamingImageTaskExecutor$StreamingImageWorkQueue mWorkQueue;

   StreamingImageTaskExecutor$TaskRunner(StreamingImageTaskExecutor executor,
         StreamingImageTaskExecutor$StreamingImageWorkQueue workQueue) {
      mExecutor = executor;
      mWorkQueue = workQueue;
   }

   @Override
   public void run() {
      mWorkQueue.getImage().setOwnerThread(Thread.currentThread());
      try {
         mExecutor.executeTasks(mWorkQueue);
      } finally {
         mExecutor.threadCleanup(mWorkQueue);
      }
   }
}
