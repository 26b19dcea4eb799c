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
}
