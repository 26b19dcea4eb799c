/*
 * Builds a new drive each time it is asked: cdrecord drives get a simulate flag read from a system
 * property, and read-only drives get the location stored here. The location is a process-wide
 * setting shared by every later call.
 */
package com.syrobex.tools.lib.cdburning;

/**
 * Creates the optical drive to use.
 */
public final class OpticalDriveFactory {

   /** Kinds of drive. */
   public enum OpticalDriveType {
      /** A drive burnt with cdrecord and mkisofs. */
      CDRECORD,
      /** A drive that is only read (no burning tool). */
      CDROM
   }

   /** System property that makes cdrecord drives create the image but simulate the burn. */
   public static final String NO_BURN_PROPERTY = "syrobex.cdburning.noburn";

   /**
    * Volatile, so a location set on one thread is seen by drives created on another.
    */
   private static volatile String sOpticalDriveLocation;

   private OpticalDriveFactory() {
   }

   /**
    * Sets where the drive is (a drive letter on Windows, a device such as /dev/cdrom elsewhere).
    * Used as the name of read-only drives; cdrecord drives find themselves by scanning the bus.
    */
   public static void setOpticalDriveLocation(String location) {
      sOpticalDriveLocation = location;
   }

   public static String getOpticalDriveLocation() {
      return sOpticalDriveLocation;
   }

   /**
    * @return a new drive of the given type
    */
   public static AbstractOpticalDrive getOpticalDrive(OpticalDriveType type) {
      switch (type) {
         case CDRECORD:
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; if the property is missing, the burn is real.
            return new CdrecordOpticalDrive(Boolean.getBoolean(NO_BURN_PROPERTY));
         case CDROM:
         default:
            // Any other type is built as a read-only drive with the stored location, which is null
            // if it was never set; a null type fails at the switch.
            return new ReadOnlyOpticalDrive(sOpticalDriveLocation);
      }
   }
}
