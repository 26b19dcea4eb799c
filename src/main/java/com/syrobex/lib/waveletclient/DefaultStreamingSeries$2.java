package com.syrobex.lib.waveletclient;

/**
 * Passes executor events of the series' images on: updates to the series' listeners, failures to
 * the client manager.
 */
class DefaultStreamingSeries$2 implements StreamingImageTaskExecutorListener {

   final DefaultStreamingSeries series;

   final WaveletClientListener listener;

   DefaultStreamingSeries$2(DefaultStreamingSeries series, WaveletClientListener listener) {
      this.series = series;
      this.listener = listener;
   }

   @Override
   public void imageUpdated(StreamingImageTaskExecutor.StreamingImageWorkQueueProvider workQueueProvider) {
      series.notifyListeners(listener, workQueueProvider);
   }

   @Override
   public void handleException(Throwable throwable) {
      series.mWaveletClientManager.handleTaskExecutorException(throwable);
   }
}
