/*
 * Scans text line by line with regular expressions, one extractor per value wanted. parse resets
 * the extractors, reads every line and offers it to each of them. evaluate keeps the first
 * matching Matcher and sets the status to FOUND, after which the extractor ignores later lines.
 * Subclasses then read groups through group and longGroup, and callers pick extractors of one
 * class out of the result with getFeature. Each instance holds the state of one parse, so parses
 * that share instances must run one after another.
 */
package com.syrobex.tools.lib.cdburning;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls one value out of line-oriented tool output (cdrecord, mkisofs, /proc files) with a regular
 * expression. A subclass passes its regular expression to the constructor and reads the groups of
 * {@link #mMatcher} in its getters once the extractor has been {@link EvalResult#FOUND found}.
 * <p>
 * An extractor is matched against lines until the first line it finds (with
 * {@link Matcher#find()}, so the pattern may match anywhere in the line unless it is anchored);
 * after that it keeps the first match and ignores later lines. An extractor instance therefore
 * holds the state of one parse only.
 */
public class ValueExtractor {

   /** State of an extractor. */
   public enum EvalResult {
      /** No line has matched yet. */
      NOT_FOUND,
      /** A line matched; the groups of {@link ValueExtractor#mMatcher} hold the values. */
      FOUND
   }

   private final Pattern mPattern;
   /** Matcher of the line that was found, or null while {@link EvalResult#NOT_FOUND}. */
   protected Matcher mMatcher;
   /**
    * Starts NOT_FOUND; only evaluate and reset change it.
    */
   private EvalResult mStatus = EvalResult.NOT_FOUND;

   public ValueExtractor(String regex) {
      this(Pattern.compile(regex));
   }

   public ValueExtractor(Pattern pattern) {
      mPattern = pattern;
   }

   public EvalResult getStatus() {
      return mStatus;
   }

   public boolean isFound() {
      return mStatus == EvalResult.FOUND;
   }

   /** Forgets any match, so the extractor can be used for another parse. */
   public void reset() {
      mMatcher = null;
      mStatus = EvalResult.NOT_FOUND;
   }

   /**
    * Matches one line. A line is only looked at while nothing has been found yet.
    *
    * @return true if this line was the one found
    */
   public boolean evaluate(String line) {
      // Once found, the extractor keeps its first match; returning false here also keeps match and
      // parse from reporting the same extractor twice.
      if (line == null || mStatus == EvalResult.FOUND) {
         return false;
      }
      final Matcher matcher = mPattern.matcher(line);
      // find rather than matches: an unanchored pattern such as speed: (\d+) is found inside the
      // line Current speed: 16x, and group 1 gives 16.
      if (matcher.find()) {
         mMatcher = matcher;
         mStatus = EvalResult.FOUND;
         return true;
      }
      return false;
   }

   /**
    * Offers the line to each extractor in order and returns the first one that found it, or null
    * when none did.
    */
   public static ValueExtractor match(String line, Iterable<? extends ValueExtractor> extractors) {
      // Stops at the first extractor that takes the line, so a line satisfies at most one
      // extractor here, unlike parse, which offers it to all of them.
      for (ValueExtractor extractor : extractors) {
         if (extractor.evaluate(line)) {
            return extractor;
         }
      }
      return null;
   }

   /**
    * Reads the reader to its end (without closing it) and returns the extractors that found a
    * line, in the order in which they were found. Each line is offered to every extractor still
    * looking, so one line may satisfy several extractors. The extractors are {@link #reset() reset}
    * first, so shared instances can be reused by one parse after another (not concurrently). A
    * read error is logged and ends the
    * parse with what was found so far.
    */
   public static Vector<ValueExtractor> parse(Reader reader, Collection<? extends ValueExtractor> extractors) {
      final Vector<ValueExtractor> found = new Vector<ValueExtractor>();
      for (ValueExtractor extractor : extractors) {
         // Resetting first means a match left from an earlier parse never counts as found in this
         // one.
         extractor.reset();
      }
      // Wraps only when needed; the reader is not closed here, so the caller keeps ownership of
      // it.
      final BufferedReader in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
      try {
         String line;
         while ((line = in.readLine()) != null) {
            for (ValueExtractor extractor : extractors) {
               // evaluate is true only on the line an extractor first matches, so each extractor
               // is added at most once, in line order: with lines A then B, X matching B and Y
               // matching A, the result is [Y, X].
               if (extractor.evaluate(line)) {
                  found.add(extractor);
               }
            }
         }
      } catch (IOException e) {
         // Extractors that matched before the error stay in the result and keep their matchers.
         DebugUtilities.printException("Failed to read output to parse.", e);
      }
      return found;
   }

   /**
    * @return the first feature of the given class, or null if there is none
    */
   public static <T extends ValueExtractor> T getFeature(Iterable<? extends ValueExtractor> features, Class<T> type) {
      if (features == null) {
         return null;
      }
      return getFeature(features.iterator(), type);
   }

   /**
    * Advances the iterator to the next feature of the given class and returns it; returns null once
    * the iterator is exhausted.
    */
   public static <T extends ValueExtractor> T getFeature(Iterator<? extends ValueExtractor> features, Class<T> type) {
      // The iterator belongs to the caller, so repeated calls walk on to the next matching feature
      // instead of restarting; once null comes back the iterator is spent.
      while (features.hasNext()) {
         final ValueExtractor feature = features.next();
         if (type.isInstance(feature)) {
            return type.cast(feature);
         }
      }
      return null;
   }

   /**
    * @return the group of the found line, or null if nothing was found or the group did not take
    * part in the match
    */
   protected String group(int group) {
      // Matcher.group throws on an index above the pattern's group count, so the index must exist
      // in the subclass's pattern.
      return mMatcher == null ? null : mMatcher.group(group);
   }

   /**
    * @return the group parsed as a long, or the default when missing or not a number
    */
   protected long longGroup(int group, long defaultValue) {
      final String value = group(group);
      if (value == null) {
         return defaultValue;
      }
      try {
         // Surrounding spaces are trimmed, so a group of " 42 " gives 42; "16x" or a missing group
         // gives the default.
         return Long.parseLong(value.trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   @Override
   public String toString() {
      // group() with no index is the whole matched text, which is only part of the line when the
      // pattern is not anchored.
      return getClass().getSimpleName() + (mMatcher == null ? "[not found]" : "[" + mMatcher.group() + "]");
   }
}
