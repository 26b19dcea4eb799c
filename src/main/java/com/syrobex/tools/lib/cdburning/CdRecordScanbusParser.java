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
}
