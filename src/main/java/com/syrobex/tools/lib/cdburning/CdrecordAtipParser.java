package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.Reader;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Constructs vector of the {@link ValueExtractor} for {@code cdrecord/dvdrecord -atip dev=<scsiName>} with the extracted data.
 */
class CdrecordAtipParser {

   /**
    * Builds new extractors on each call, so each parse gets its own matcher state.
    */
   static final ImmutableCollection<ValueExtractor> getMediaFeatures() {
      return ImmutableList.<ValueExtractor>of(
         new DriverFlags(),
         new SupportedModes(),
         new DvdBookType(),
         new DvdPhysStart(),
         new DvdPhysEnd(),
         new DvdFreeBlocks(),
         new CdrIsErasable(),
         new MediaInfo());
   }

   static final ImmutableCollection<ValueExtractor> getErrors() {
      return ImmutableList.<ValueExtractor>of(
         new NotHasDisk());
   }

   static final ImmutableSet<String> DVD_RW_TYPES = ImmutableSet.<String>of(
      "DVD-RAM",
      "DVD-RW",
      "DVD+RW");

   static final ImmutableSet<String> DVD_R_TYPES = ImmutableSet.<String>of(
      "DVD-R",
      "DVD-R/DL",
      "DVD+R",
      "DVD+R/DL");

   /**
    * Extracts key-value pairs from the output of {@code cdrecord/dvdrecord -atip dev=<scsiName>}.
    */
   public static Vector<ValueExtractor> parse(final Reader out, final Reader err) throws InterruptedException, ExecutionException {
      // Error output is parsed on another thread while standard output is parsed here, so neither
      // stream waits for the other to be read to its end.
      final Future<Vector<ValueExtractor>> errors = ThreadCache.getUnderlyingThreadCache().submit(new Callable<Vector<ValueExtractor>>() {
         @Override
         public Vector<ValueExtractor> call() {
            return ValueExtractor.parse(err, getErrors());
         }
      });
      Vector<ValueExtractor> results = ValueExtractor.parse(out, getMediaFeatures());
      // Blocks until the error stream is parsed. Error extractors always follow the media features
      // in the result.
      results.addAll(errors.get());
      return results;
   }

   static class Flags extends ValueExtractor {

      public Flags(String regex) {
         super(regex);
      }

      /**
       * Group 0, the whole match, is skipped. Null or empty groups are left out, and duplicates
       * collapse, keeping first-seen order.
       */
      ImmutableSet<String> get() {
         final List<String> list = Lists.newArrayList();
         for (int i = 1, max = mMatcher.groupCount(); i <= max; i++) {
            final String val = mMatcher.group(i);
            if (val != null && val.length() > 0) {
               list.add(val);
            }
         }
         return ImmutableSet.<String>copyOf(list);
      }
   }

   /** Most tokens a flags line is read for; later tokens are ignored. */
   private static final int MAX_FLAGS = 24;

   /**
    * @return a pattern for {@code "<label> : TOKEN TOKEN ..."} with one group per token
    */
   static String flagsRegex(String label) {
      final StringBuilder regex = new StringBuilder("^\\s*").append(label).append("\\s*:");
      for (int i = 0; i < MAX_FLAGS; i++) {
         regex.append("(?:\\s+(\\S+))?");
      }
      return regex.toString();
   }

   /** {@code "Driver flags   : MMC-3 SWABAUDIO BURNFREE FORCESPEED"} */
   static class DriverFlags extends Flags {
      DriverFlags() {
         super(flagsRegex("Driver flags"));
      }
   }

   /** {@code "Supported modes: TAO PACKET SAO SAO/R96P SAO/R96R RAW/R16 RAW/R96P RAW/R96R"} */
   static class SupportedModes extends Flags {
      SupportedModes() {
         super(flagsRegex("Supported modes"));
      }
   }

   /** DVD physical format, e.g. {@code "book type:       DVD+R, Version 1.0 (1.0)"}; absent for CDs. */
   static class DvdBookType extends ValueExtractor {
      DvdBookType() {
         super("(?i)^\\s*book type\\s*:\\s*([^,(]+?)\\s*(?:[,(]|$)");
      }

      /** @return the media type, e.g. "DVD+R" or "DVD-RW" */
      String getMediaType() {
         final String type = group(1);
         return type == null ? null : type.trim();
      }
   }

   /** {@code "phys start:      196608 (0x30000)"} */
   static class DvdPhysStart extends ValueExtractor {
      DvdPhysStart() {
         super("(?i)^\\s*phys start\\s*:\\s*(\\d+)");
      }

      long getPhysStart() {
         return longGroup(1, 0L);
      }
   }

   /** {@code "phys end:        2491711 (0x26053F)"} */
   static class DvdPhysEnd extends ValueExtractor {
      DvdPhysEnd() {
         super("(?i)^\\s*phys end\\s*:\\s*(\\d+)");
      }

      long getPhysEnd() {
         return longGroup(1, 0L);
      }
   }

   /** {@code "free blocks:     2295104"} */
   static class DvdFreeBlocks extends ValueExtractor {
      DvdFreeBlocks() {
         super("(?i)^\\s*free blocks\\s*:\\s*(\\d+)");
      }

      long getFreeBlocks() {
         return longGroup(1, 0L);
      }
   }

   /** ATIP {@code "  Is erasable"} or {@code "  Is not erasable"} (also with a leading "Disk"). */
   static class CdrIsErasable extends ValueExtractor {
      CdrIsErasable() {
         super("^\\s*(?:Disk\\s+)?Is\\s+(not\\s+)?erasable");
      }

      boolean isErasable() {
         return isFound() && group(1) == null;
      }
   }

   /** Sector size of the media, {@code "Current Secsize: 2048"}. */
   static class MediaInfo extends ValueExtractor {
      static final int DEFAULT_BLOCK_SIZE = 2048;

      MediaInfo() {
         super("^\\s*Current Secsize\\s*:\\s*(\\d+)");
      }

      int getBlockSize() {
         final long size = longGroup(1, DEFAULT_BLOCK_SIZE);
         return size > 0 ? (int) size : DEFAULT_BLOCK_SIZE;
      }
   }

   /** Error output when the drive is empty or holds unusable media: {@code "cdrecord: No disk / Wrong disk!"}. */
   static class NotHasDisk extends ValueExtractor {
      NotHasDisk() {
         super("(?i)(No disk\\s*/\\s*Wrong disk|medium not present)");
      }

      boolean noDisk() {
         return isFound();
      }
   }
}
