/*
 * Sorts the capability listing of cdrecord into typed results. getDriveProfiles reads standard
 * output on the caller's thread while a pooled thread logs the error output, then waits for that
 * thread before returning. parse makes a new DriveProfile matcher for each line; lines that are
 * not profiles go to a single MaxWriteSpeed matcher. That speed, if found, comes after all
 * profiles in the returned Vector. The nested extractors then turn the captured regex groups into
 * profile numbers, names and speed factors.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Reads the output of {@code cdrecord -prcap dev=<scsiName>}: one {@link DriveProfile} per
 * {@code "Profile:"} line and the {@link MaxWriteSpeed} of the drive.
 */
class CdrecordPrcapParser {

   /**
    * MMC profile numbers of writable media: CD-R, CD-RW, DVD-R, DVD-RAM, DVD-RW (restricted
    * overwrite and sequential), DVD-R DL (sequential and layer jump), DVD+RW, DVD+R, DVD+RW DL,
    * DVD+R DL, BD-R (SRM and RRM) and BD-RE.
    */
   static final ImmutableSet<Integer> RECORDABLE_PROFILES = ImmutableSet.of(
      0x09, 0x0A, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x1A, 0x1B, 0x2A, 0x2B, 0x41, 0x42, 0x43);

   /**
    * Has only static members and is never instantiated.
    */
   private CdrecordPrcapParser() {
   }

   /**
    * Parses standard output on this thread while error output is drained (and logged) on another,
    * so neither pipe can fill up and stall cdrecord.
    *
    * @return every drive profile in output order, followed by the maximum write speed if reported
    */
   static Vector<ValueExtractor> getDriveProfiles(Reader out, final Reader err) throws InterruptedException, ExecutionException {
      // Reading error output at the same time matters because a full pipe would block cdrecord and
      // so stop standard output from ever ending.
      final Future<?> drained = ThreadCache.getUnderlyingThreadCache().submit(new Callable<Void>() {
         @Override
         public Void call() {
            drain(err);
            return null;
         }
      });
      final Vector<ValueExtractor> features = parse(out);
      // Waits until the error stream is fully read; if the drain itself failed, the failure
      // arrives here as an ExecutionException.
      drained.get();
      return features;
   }

   /**
    * @return the profiles in output order, followed by the maximum write speed if one was found
    */
   static Vector<ValueExtractor> parse(Reader out) {
      final Vector<ValueExtractor> features = new Vector<ValueExtractor>();
      final MaxWriteSpeed maxWriteSpeed = new MaxWriteSpeed();
      try {
         final BufferedReader reader = new BufferedReader(out);
         String line;
         while ((line = reader.readLine()) != null) {
            // A new extractor for each line, so every matched profile keeps its own groups.
            final DriveProfile profile = new DriveProfile();
            if (profile.evaluate(line)) {
               features.add(profile);
            } else {
               // Every line that is not a profile line is tried against the same speed extractor.
               maxWriteSpeed.evaluate(line);
            }
         }
      } catch (IOException e) {
         DebugUtilities.printException("Exception caught while parsing output of 'cdrecord -prcap'", e);
      }
      // Added only if some line matched, so a listing without a speed line gives profiles alone.
      if (maxWriteSpeed.isFound()) {
         features.add(maxWriteSpeed);
      }
      return features;
   }

   private static void drain(Reader err) {
      try {
         final BufferedReader reader = new BufferedReader(err);
         String line;
         while ((line = reader.readLine()) != null) {
            DebugUtilities.printDebug("cdrecord -prcap: " + line);
         }
      } catch (IOException e) {
         DebugUtilities.printException("Exception caught while reading errors of 'cdrecord -prcap'", e);
      }
   }

   /** {@code "Profile: 0x001B (DVD+R) "}, optionally followed by {@code "(current)"}. */
   static class DriveProfile extends ValueExtractor {
      DriveProfile() {
         // For "Profile: 0x001B (DVD+R) (current)", group 1 is "001B" and group 2 is "DVD+R"; a
         // trailing "(current)" is not captured.
         super("^\\s*Profile\\s*:\\s*0x([0-9A-Fa-f]+)\\s*\\(([^)]*)\\)");
      }

      int getProfileNumber() {
         final String number = group(1);
         // Hexadecimal, so "001B" gives 27; -1 without a match, and -1 is not in the recordable
         // set.
         return number == null ? -1 : Integer.parseInt(number, 16);
      }

      /** @return the profile name, e.g. "DVD+R" */
      String getProfileName() {
         final String name = group(2);
         return name == null ? null : name.trim();
      }

      /** @return true if the drive can write media of this profile */
      boolean isRecordable() {
         // For example, 0x1B (27) is in the set, so this returns true; 0x08 is not, so it returns
         // false.
         return RECORDABLE_PROFILES.contains(getProfileNumber());
      }
   }

   /**
    * {@code "  Maximum write speed: 8467 kB/s (CD  48x, DVD  6x)"}, newer cdrecord also with
    * {@code ", BD  2x"}. Missing speeds are 0.
    */
   static class MaxWriteSpeed extends ValueExtractor {
      MaxWriteSpeed() {
         // For "Maximum write speed: 8467 kB/s (CD  48x, DVD  6x)", groups 1 to 3 are 8467, 48 and
         // 6; the DVD and BD parts are optional, so group 4 is absent here.
         super("^\\s*Maximum write speed\\s*:\\s*(\\d+)\\s*kB/s\\s*\\(\\s*CD\\s+(\\d+)x"
               + "(?:\\s*,\\s*DVD\\s+(\\d+)x)?(?:\\s*,\\s*BD\\s+(\\d+)x)?");
      }

      int getKiloBytesPerSecond() {
         // 0 when the line gave no value, as for the optional DVD and BD speeds.
         return (int) longGroup(1, 0L);
      }

      int getCDSpeed() {
         return (int) longGroup(2, 0L);
      }

      int getDVDSpeed() {
         return (int) longGroup(3, 0L);
      }

      int getBDSpeed() {
         return (int) longGroup(4, 0L);
      }

      /** @return the maximum speed factor for the class of the media, 0 if unknown */
      int getSpeed(OpticalMedia media) {
         // A null media counts as unknown, which gives 0.
         final OpticalMediaClass mediaClass = media == null ? OpticalMediaClass.UNKNOWN : media.getType().getOpticalMediaClass();
         switch (mediaClass) {
            case CD:
               return getCDSpeed();
            case DVD:
               return getDVDSpeed();
            case BD:
               return getBDSpeed();
            default:
               return 0;
         }
      }
   }
}
