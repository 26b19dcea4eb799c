package com.syrobex.datamodels.dicom;

import DataStructures.CollectionUtilities;

import java.util.Collection;

/**
 * The View Position, as described by D(018,5101).
 */

public enum ViewPosition {
  AP("Anterior/Posterior"), 
  PA("Posterior/Anterior"), 
  LL("Left Lateral"), 
  RL("Right Lateral"), 
  RLD("Right Lateral Decubitus"), 
  LLD("Left Lateral Decubitus"), 
  RLO("Right Lateral Oblique"), 
  LLO("Left Lateral Oblique"),

  /**
   * Generic positions with no side. They are not DICOM defined terms, so lookupDicomDefinedTerm
   * maps them to UNKNOWN.
   */
  LATERAL("Lateral"), 
  OBLIQUE("Oblique"), 
  DECUBITUS("Decubitus"), 

  UNKNOWN("Unknown");

  private final String mDescription;

  private ViewPosition(String description) {
    this.mDescription = description;
  }

  /**
   * Gets a human-readable description of the view position.
   * 
   * @return a human-readable description of the view position.
   */
  public String getDescription() {
    return mDescription;
  }

  /**
   * Gets a DICOM string encoding of the view position.
   * 
   * This is NOT guaranteed to be a valid DICOM defined term.
   * 
   * @return a DICOM string encoding of the view position.
   */
  public String getDicomString() {
    return name();
  }

  /**
   * Order matters: ViewPositionInspector returns the first term that matches as a whole word. A
   * new list is built on each call.
   */
  public static Collection<ViewPosition> dicomDefinedTerms() {
    return CollectionUtilities.finalList(AP, PA, LL, RL, RLD, LLD, RLO, LLO);
  }

  /**
   * Looks up a ViewPosition by its name, but only returns DICOM-defined
   * instances.
   * 
   * @param name
   *          The name of the instance (not necessarily the DICOM defined term).
   * 
   * @return the matching ViewPosition, or UNKNOWN if no DICOM-defined term
   *         matches.
   */
  public static ViewPosition lookupDicomDefinedTerm(String name) {
    // lookup is case-insensitive, so "pa" resolves to PA here too.
    ViewPosition viewPosition = ViewPosition.lookup(name);
    if (dicomDefinedTerms().contains(viewPosition)) {
      return viewPosition;
    } else {
      return UNKNOWN;
    }
  }

  /**
   * Looks up a ViewPosition by its name.
   * 
   * @param name
   *          The name of the instance.
   * 
   * @return The matching ViewPosition, or UNKNOWN if no term matches.
   */
  public static ViewPosition lookup(String name) {
    // Uppercased with the default locale before valueOf, so "ll" finds LL. Null and unmatched
    // names give UNKNOWN.
    if (null == name) return UNKNOWN;
    try {
      return ViewPosition.valueOf(name.toUpperCase());
    } catch (IllegalArgumentException e) {
      return UNKNOWN;
    }
  }

}
