/*
 * Stands in for a drive that can only be read: it is never a recorder and always reports empty
 * media. Eject and load only log a trace. Every burn logs a warning, tells the listener it failed
 * and returns -1.
 */
package com.syrobex.tools.lib.cdburning;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;

/**
 * A drive that can only be read, used where no burning tool is available. It reports no disc to
 * write, and every burn fails.
 */
public class ReadOnlyOpticalDrive implements AbstractOpticalDrive {

   private final String mLocation;

   /**
    * @param location device or mount point of the drive, used as its name; may be null
    */
   public ReadOnlyOpticalDrive(String location) {
      mLocation = location;
   }

   @Override
   public String getName() {
      // A null location falls back to a fixed name, so the messages of eject, load and burn always
      // name the drive.
      return mLocation == null ? "CD-ROM" : mLocation;
   }

   @Override
   public boolean isRecorder() {
      return false;
   }

   @Override
   public OpticalMedia getOpticalMediaInDrive() {
      return OpticalMedia.EMPTY;
   }

   @Override
   public void eject() {
      DebugUtilities.printTrace("Eject is not supported for drive " + getName());
   }

   @Override
   public void load() {
      DebugUtilities.printTrace("Load is not supported for drive " + getName());
   }

   @Override
   public int burn(String id, File image, BurningListener burningListener, int gracePeriod, int burnSpeed) {
      final String message = "Drive " + getName() + " cannot burn discs.";
      DebugUtilities.printWarning(message);
      // The listener is optional; with null the failure is only logged.
      if (burningListener != null) {
         burningListener.burningFailed(message);
      }
      return -1;
   }

   @Override
   public void abort() {
   }
}
