package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Class consuming output of {@code cdrecord -scanbus} and producing a vector of {@link ScsiDevice}.
 */
public class CdRecordScanbusParser {

   /**
    * Obtains a vector {@link ScsiDevice} from the output of {@code cdrecord -scanbus}.
    */
   public static Vector<ScsiDevice> getScsiDevices(Reader reader) {
      final Vector<ScsiDevice> devices = new Vector<ScsiDevice>();
      for (ScsiDevice device : parse(reader)) {
         // Devices without a SCSI name are dropped.
         if (device != null && device.getScsiName() != null) {
            devices.add(device);
         }
      }
      return devices;
   }

   private static Vector<ScsiDevice> parse(Reader out) {
      final Vector<ScsiDevice> devices = new Vector<ScsiDevice>();
      try {
         final BufferedReader reader = new BufferedReader(out);
         String line = reader.readLine();
         // Lines are matched only against the current ScsiDevice.
         ImmutableList<ValueExtractor> extractors = ImmutableList.<ValueExtractor>of(new ScsiDevice());
         while (line != null) {
            DebugUtilities.printDebug(line);
            final ValueExtractor extractor = ValueExtractor.match(line, extractors);
            if (extractor != null && extractor.getStatus() == ValueExtractor.EvalResult.FOUND) {
               devices.add((ScsiDevice) extractor);
               // After a device is complete, a new ScsiDevice is started so later lines don't
               // change the one already added.
               extractors = ImmutableList.<ValueExtractor>of(new ScsiDevice());
            }
            line = reader.readLine();
         }
      } catch (IOException e) {
         DebugUtilities.printException("Exception caught while parsing output of 'cdrecord -scanbus'", e);
      }
      return devices;
   }

   /**
    * One device line of {@code cdrecord -scanbus}, e.g.
    * {@code "\t0,0,0\t  0) 'HL-DT-ST' 'DVDRAM GH22NS50' 'TN02' Removable CD-ROM"}. Empty slots
    * ({@code "\t0,1,0\t  1) *"}) do not match.
    */
   static class ScsiDevice extends ValueExtractor {

      ScsiDevice() {
         super("^\\s*(\\d+,\\d+,\\d+)\\s+\\d+\\)\\s+'([^']*)'\\s+'([^']*)'\\s+'([^']*)'\\s*(.*)$");
      }

      /** @return the bus,target,lun triple used as {@code dev=}, or null if no line was found */
      String getScsiName() {
         return group(1);
      }

      String getVendor() {
         return trim(group(2));
      }

      String getModel() {
         return trim(group(3));
      }

      String getRevision() {
         return trim(group(4));
      }

      /** @return the device type, e.g. "Removable CD-ROM" */
      String getDeviceType() {
         return trim(group(5));
      }

      /** @return vendor and model, e.g. "HL-DT-ST DVDRAM GH22NS50" */
      String getLabel() {
         final String label = (getVendor() + " " + getModel()).trim();
         return label.isEmpty() ? String.valueOf(getScsiName()) : label;
      }

      private static String trim(String value) {
         return value == null ? "" : value.trim();
      }
   }
}
