/*
 * Lets callers ask a drive for its disc, open and close its tray, and burn a directory, while a
 * BurningListener receives the progress. The listener's default methods route the detailed notices
 * onto simpler ones: progress forwards only the fraction to burningProgress, and startingToBurn
 * calls burningStarted. An implementation therefore only needs the cancel check and the two
 * outcomes.
 */
package com.syrobex.tools.lib.cdburning;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * An optical drive that may be able to burn discs.
 */
public interface AbstractOpticalDrive {

   /**
    * Told about the progress of a burn. Only {@link #shouldBeCancelled()}, {@link #burningSuccess()}
    * and {@link #burningFailed(String)} must be implemented; the other notices do nothing by
    * default, except that {@link #progress} and {@link #startingToBurn} also pass their notice on to
    * {@link #burningProgress} and {@link #burningStarted}.
    */
   interface BurningListener {

      /** Polled while burning; returning true aborts the burn. */
      boolean shouldBeCancelled();

      /** The disc was written. */
      void burningSuccess();

      /** Creating the image or writing the disc failed. */
      void burningFailed(String failMessage);

      /** Creating the image or writing the disc failed, with no message. */
      default void burningFailed() {
         // The message-less variant passes a fixed text to the variant that takes one.
         burningFailed("Burning failed");
      }

      /**
       * @param task what is being done, e.g. "Creating image" or "Writing track 01"
       * @param percentComplete fraction of the current step done, 0 to 1
       */
      default void progress(String task, double percentComplete) {
         // The task text is dropped; only the fraction reaches burningProgress.
         burningProgress(percentComplete);
      }

      /** The image is complete and the disc is about to be written; it can no longer be cancelled safely. */
      default void startingToBurn() {
         // An implementation that overrides this no longer calls burningStarted unless it does so
         // itself.
         burningStarted();
      }

      /**
       * This and the notices below do nothing by default.
       */
      default void burningStarted() {
      }

      default void burningEnded() {
      }

      /** @param fraction of the current step done, 0 to 1 */
      default void burningProgress(double fraction) {
      }

      /**
       * Takes no argument, so it carries no speed value.
       */
      default void burningWriteSpeed() {
      }
   }

   /** @return descriptive name of the drive */
   String getName();

   /** @return true if the drive can write discs */
   boolean isRecorder() throws InterruptedException, ExecutionException;

   /** @return the disc now in the drive, {@link OpticalMedia#EMPTY} if none */
   OpticalMedia getOpticalMediaInDrive();

   /** Opens the tray. */
   void eject();

   /** Closes the tray. */
   void load();

   /**
    * Writes a directory to the disc in the drive.
    *
    * @param id volume id
    * @param image directory to write
    * @param burningListener told of the progress; null to log only
    * @param gracePeriod seconds to wait before writing
    * @param burnSpeed write speed, 0 for the fastest
    * @return -1 if the burn could not be started, otherwise 1 (the outcome goes to the listener)
    */
   int burn(String id, File image, BurningListener burningListener, int gracePeriod, int burnSpeed) throws IOException;

   /** Stops the operation in progress. */
   void abort();
}
