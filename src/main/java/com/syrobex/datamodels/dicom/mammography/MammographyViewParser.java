/*
 * Turns free text into a MammographyView by upper-casing it, splitting it into alphanumeric words
 * and reading each word as a side, as a run of codes, or as a side letter joined to codes. A later
 * side word overwrites an earlier one, the first view code found is kept, and every other code
 * collects as a modifier. parseCodes splits a word recursively, trying codes in the order of
 * MammographyViewUtils.MAMMOGRAPHY_VIEW_CODES_FOR_PARSING, and isView sorts codes by membership in
 * MAMMOGRAPHY_VIEWS.
 */
package com.syrobex.datamodels.dicom.mammography;

import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.EnumSet;
import java.util.Set;

/**
 * Reads a mammography view from free text such as a view position or a series description, for
 * example "R CC", "LMLO" or "L XCCL ID".
 */
class MammographyViewParser {

  private MammographyViewParser() {
  }

  /**
   * The text is split into words. A word may be a side (L, R, B, LEFT, RIGHT, BOTH), or view and
   * modifier codes written together, optionally led by a side letter. The first view found is
   * used. Text without a view gives UNKNOWN; text without a side gives a null laterality.
   */
  static MammographyView parse(String text) {
    ImageLaterality laterality = null;
    MammographyViewCode view = MammographyViewCode.UNKNOWN;
    Set<MammographyViewCode> modifiers = EnumSet.noneOf(MammographyViewCode.class);

    // A leading separator leaves an empty first word, e.g. " R-CC" gives "", "R" and "CC", which
    // is why empty words are skipped.
    for (String word : text.toUpperCase().split("[^A-Z0-9]+")) {
      if (word.isEmpty()) {
        continue;
      }
      ImageLaterality side = parseSide(word);
      if (side != null) {
        laterality = side;
        continue;
      }
      Set<MammographyViewCode> codes = parseCodes(word);
      // The whole word is tried as codes first; only when that fails is its first letter read as a
      // side, so for "LMLO" L becomes the side only if MLO parses as codes.
      if (codes == null && word.length() > 1) {
        side = parseSide(word.substring(0, 1));
        if (side != null) {
          codes = parseCodes(word.substring(1));
          if (codes != null) {
            // The side is kept only when the rest of the word parses, so a word such as "LXYZ"
            // whose rest is not codes changes nothing.
            laterality = side;
          }
        }
      }
      if (codes == null) {
        continue;
      }
      for (MammographyViewCode code : codes) {
        if (isView(code)) {
          // Only the first view is kept; a second view in a later word is dropped, while that
          // word's modifiers are still added.
          if (view == MammographyViewCode.UNKNOWN) {
            view = code;
          }
        } else {
          modifiers.add(code);
        }
      }
    }
    return MammographyView.create(laterality, view, modifiers);
  }

  private static ImageLaterality parseSide(String word) {
    switch (word) {
      case "L":
      case "LEFT":
        return ImageLaterality.Left;
      case "R":
      case "RIGHT":
        return ImageLaterality.Right;
      case "B":
      case "BOTH":
        return ImageLaterality.Both;
      default:
        return null;
    }
  }

  /**
   * Splits a word into a sequence of codes holding at most one view, trying the longer codes first.
   * Returns null when the word is not made of such codes.
   */
  private static Set<MammographyViewCode> parseCodes(String word) {
    // An empty remainder is the successful end of the recursion; it returns a new mutable EnumSet
    // so each level on the way back can add its code.
    if (word.isEmpty()) {
      return EnumSet.noneOf(MammographyViewCode.class);
    }
    // The first code whose split of the remainder succeeds wins; when the remainder fails, the
    // loop backtracks and tries the next code that is also a prefix.
    for (MammographyViewCode code : MammographyViewUtils.MAMMOGRAPHY_VIEW_CODES_FOR_PARSING) {
      if (word.startsWith(code.name())) {
        Set<MammographyViewCode> rest = parseCodes(word.substring(code.name().length()));
        // A split is refused when this code and some code in the remainder are both views, which
        // keeps each word to at most one view.
        if (rest != null && !(isView(code) && rest.stream().anyMatch(MammographyViewParser::isView))) {
          rest.add(code);
          return rest;
        }
      }
    }
    return null;
  }

  private static boolean isView(MammographyViewCode code) {
    return MammographyViewUtils.MAMMOGRAPHY_VIEWS.contains(code);
  }
}
