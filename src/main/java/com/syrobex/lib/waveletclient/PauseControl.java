/*
 * Counts pause requests under one lock and forwards only the transitions to the current client:
 * the first pause pauses it and the last resume resumes it.
 */
package com.syrobex.lib.waveletclient;

/**
 * Keeps the pause requests of a client manager across reconnections: pauses and resumes go to
 * the current client, and a new client is brought to the same state when its series header
 * arrives (the client starts paused then, so it is resumed unless a pause is outstanding). The
 * manager starts paused: its images stream once the reader is enabled (resumed), after the series
 * has taken the reader and created its datasets.
 */
class PauseControl {

   /**
    * Starts at 1, so the manager stays paused until one resumeConnection brings the count to 0.
    */
   private int mPauseCount = 1;
   private WaveletClient mClient;

   synchronized void pauseConnection() {
      mPauseCount++;
      // Only the step from 0 to 1 pauses the client; nested pauses just add to the count.
      if (mPauseCount == 1 && mClient != null) {
         mClient.pause();
      }
   }

   synchronized void resumeConnection() {
      // Extra resumes are ignored, so the count never goes below 0.
      if (mPauseCount == 0) {
         return;
      }
      mPauseCount--;
      if (mPauseCount == 0 && mClient != null) {
         mClient.resume();
      }
   }

   /** Takes on a client whose series header just arrived (which left it paused). */
   synchronized void restorePauseState(WaveletClient client) {
      // The same client again is skipped, so it is not resumed a second time.
      if (client == null || client == mClient) {
         return;
      }
      mClient = client;
      if (mPauseCount == 0) {
         client.resume();
      }
   }

   synchronized void clearWaveletClient() {
      mClient = null;
   }

   synchronized boolean isPaused() {
      return mPauseCount > 0;
   }
}
