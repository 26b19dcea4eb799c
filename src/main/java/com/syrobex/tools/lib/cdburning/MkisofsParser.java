/*
 * Reads mkisofs error output to its end, reports each progress line to the listener, and logs
 * everything else. scale maps a step's own fraction into the range left after an earlier point;
 * CdrecordWritingParser uses it too.
 */
package com.syrobex.tools.lib.cdburning;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive.BurningListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the progress lines {@code mkisofs} writes to its error output, such as
 * {@code " 45.32% done, estimate finish Mon Dec 14 14:30:00 2026"}, into
 * {@link BurningListener#progress} notices.
 */
class MkisofsParser {

   static final String DEFAULT_TASK = "Creating disc image";

   /**
    * Accepts whole or decimal percentages with spaces allowed before the sign; anything after
    * "done" is ignored.
    */
   static final Pattern PROGRESS = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*%\\s*done");

   private MkisofsParser() {
   }

   /**
    * Reads the output to its end (until mkisofs closes it). Lines that are not progress are logged.
    *
    * @param task text given with each notice; null for {@value #DEFAULT_TASK}
    * @param start fraction the step had reached before, 0 to 1; progress is scaled into the rest
    */
   static void consume(Reader reader, BurningListener listener, String task, double start) {
      // Resolved once, so every notice of this run carries the same text.
      final String taskText = task == null ? DEFAULT_TASK : task;
      try {
         final BufferedReader in = new BufferedReader(reader);
         String line;
         while ((line = in.readLine()) != null) {
            // A progress line with a null listener is dropped silently, not logged.
            final Double fraction = parseProgress(line);
            if (fraction == null) {
               DebugUtilities.printDebug("mkisofs: " + line);
            } else if (listener != null) {
               listener.progress(taskText, scale(start, fraction));
            }
         }
      } catch (IOException e) {
         DebugUtilities.printException("Exception caught while reading mkisofs output", e);
      }
   }

   /** @return the fraction done (0 to 1) from a progress line, or null for any other line */
   static Double parseProgress(String line) {
      final Matcher matcher = PROGRESS.matcher(line);
      if (!matcher.find()) {
         return null;
      }
      // "45.32% done" gives 0.4532; values above 100% are capped at 1.0.
      return Math.min(1.0, Double.parseDouble(matcher.group(1)) / 100.0);
   }

   /** @return {@code start + (1 - start) × fraction}, kept within 0 to 1 */
   static double scale(double start, double fraction) {
      // For example, start 0.2 and fraction 0.5 give 0.2 + 0.8 × 0.5 = 0.6; a start above 1 or
      // below 0 is clamped in the result.
      final double value = start + (1.0 - start) * fraction;
      return Math.max(0.0, Math.min(1.0, value));
   }
}
