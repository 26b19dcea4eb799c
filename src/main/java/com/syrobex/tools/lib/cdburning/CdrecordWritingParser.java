/*
 * Reads cdrecord's standard output line by line during a burn and turns it into listener calls.
 * The track fraction is scaled with MkisofsParser.scale into the part of the step not yet done. A
 * started flag makes sure startingToBurn comes once, before any writing progress, whether or not
 * the "Starting to write" line appears. A null listener only turns off the notices; lines are
 * still read and logged.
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
 * Turns the standard output of {@code cdrecord} while writing into listener notices:
 * {@code "Starting to write CD/DVD at speed 4 in real SAO mode for single session."} becomes
 * {@link BurningListener#startingToBurn()}, and
 * {@code "Track 01:   12 of  345 MB written (fifo 100%) [buf  99%]   4.0x."} becomes
 * {@link BurningListener#progress} with "Writing track 01" and 12/345.
 */
class CdrecordWritingParser {

   /**
    * All three patterns allow leading spaces and are used with find, so anything may follow the
    * match.
    */
   static final Pattern STARTING = Pattern.compile("^\\s*Starting to write");
   /**
    * Captures the track number as text, keeping leading zeros such as "01", then the written and
    * total amounts; the unit may be MB or kB.
    */
   static final Pattern TRACK_PROGRESS = Pattern.compile("^\\s*Track\\s+(\\d+)\\s*:\\s*(\\d+)\\s+of\\s+(\\d+)\\s+[MmKk]B\\s+written");
   static final Pattern FIXATING = Pattern.compile("^\\s*Fixating");

   static final String WRITING_TASK = "Writing track ";
   static final String FIXATING_TASK = "Fixating";

   private CdrecordWritingParser() {
   }

   /**
    * Reads the output to its end (until cdrecord closes it). If writing progress shows up without
    * a starting line, {@link BurningListener#startingToBurn()} is sent before it, so it is always
    * sent once before any progress.
    *
    * @param start fraction the step had reached before, 0 to 1; progress is scaled into the rest
    */
   static void consume(Reader reader, BurningListener listener, double start) {
      // Tracks whether startingToBurn has been sent, so it is sent at most once however many
      // signals arrive.
      boolean started = false;
      try {
         final BufferedReader in = new BufferedReader(reader);
         String line;
         while ((line = in.readLine()) != null) {
            // A repeated starting line is logged but does not notify again.
            if (STARTING.matcher(line).find()) {
               if (!started && listener != null) {
                  listener.startingToBurn();
               }
               started = true;
               DebugUtilities.printTrace("cdrecord: " + line);
               continue;
            }
            final Matcher progress = TRACK_PROGRESS.matcher(line);
            if (progress.find()) {
               if (!started && listener != null) {
                  listener.startingToBurn();
               }
               started = true;
               final long done = Long.parseLong(progress.group(2));
               final long total = Long.parseLong(progress.group(3));
               // A total of 0 gives 0 instead of dividing by zero; the fraction is capped at 1.
               // For example, 12 of 345 gives about 0.0348, and with start 0.5 the reported value
               // is about 0.517.
               final double fraction = total <= 0 ? 0.0 : Math.min(1.0, (double) done / total);
               if (listener != null) {
                  listener.progress(WRITING_TASK + progress.group(1), MkisofsParser.scale(start, fraction));
               }
               continue;
            }
            // Fixating is reported as complete, without scaling by start; the line is then logged
            // at debug level like any other unmatched line.
            if (FIXATING.matcher(line).find() && listener != null) {
               listener.progress(FIXATING_TASK, 1.0);
            }
            DebugUtilities.printDebug("cdrecord: " + line);
         }
      } catch (IOException e) {
         DebugUtilities.printException("Exception caught while reading cdrecord output", e);
      }
   }
}
