/*
 * Works out a ViewPosition for an image, first from an exact DICOM-defined term in element 381 and
 * otherwise by parsing free text. The parser looks for whole-word defined terms, then for LAT, DEC
 * or OBL word prefixes. It combines a prefix match with the laterality from
 * ImageLateralityInspector to give a sided position.
 */
package com.syrobex.datamodels.dicom;

import StringUtilities.StringCheck;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

public class ViewPositionInspector {

  public static ViewPosition lookup(ImageDicomValueAccessor element, boolean useDescription) {
    // Names that are not defined terms, such as LATERAL, come back as UNKNOWN here and so still go
    // to the parser.
    ViewPosition viewPosition = ViewPosition.lookupDicomDefinedTerm(
        element.getElementValueString(381, null));

    if (viewPosition != ViewPosition.UNKNOWN) {
      return viewPosition;
    }

    // Fall back on parsing the view position and seeing what it says (uppercases it and then
    // checks for a whole-word match with any of the DICOM defined terms).
    return parseViewPosition(element, useDescription);
  }

  private static ViewPosition parseViewPosition(
      ImageDicomValueAccessor element, boolean useDescription) {
    String viewString = element.getElementValueString(381, "");
    // Element 97 is read only when element 381 is blank and the caller allows the description.
    if (StringCheck.isStringBlank(viewString) && useDescription) {
      viewString = element.getElementValueString(97, "");
    }
    viewString = viewString.toUpperCase();
  
    // Terms are tried in dicomDefinedTerms order and the first whole-word match wins: "PA ERECT"
    // gives PA, while "RLD" does not match RL because \b needs a non-word character after RL.
    for (ViewPosition viewPosition: ViewPosition.dicomDefinedTerms()) {
      String dictionaryTerm = viewPosition.name();
      if (viewString.matches(".*\\b" + dictionaryTerm + "\\b.*")) {
        return viewPosition;
      }
    }
  
    ViewPosition guessedPosition = ViewPosition.UNKNOWN;
  
    // Later checks overwrite earlier ones, so "LAT OBL" ends as OBLIQUE.
    if (viewString.matches(".*\\bLAT.*"))
      guessedPosition = ViewPosition.LATERAL;
    if (viewString.matches(".*\\bDEC.*"))
      guessedPosition = ViewPosition.DECUBITUS;
    if (viewString.matches(".*\\bOBL.*"))
      guessedPosition = ViewPosition.OBLIQUE;
  
    ImageLaterality laterality = ImageLateralityInspector.lookup(element);
  
    // Example: "LATERAL VIEW" with Left laterality becomes LL; any laterality other than Left or
    // Right returns the generic LATERAL.
    if (laterality == ImageLaterality.Left) {
      switch(guessedPosition) {
      case LATERAL: return ViewPosition.LL;
      case DECUBITUS: return ViewPosition.LLD;
      case OBLIQUE: return ViewPosition.LLO;
      default:
      }
    } else if (laterality == ImageLaterality.Right) {
      switch(guessedPosition) {
      case LATERAL: return ViewPosition.RL;
      case DECUBITUS: return ViewPosition.RLD;
      case OBLIQUE: return ViewPosition.RLO;
      default:
      }
    }
  
    return guessedPosition;
  }

  private ViewPositionInspector() {
    // Prevent instantiation
  }

}
