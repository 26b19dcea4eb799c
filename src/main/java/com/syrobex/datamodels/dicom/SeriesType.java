package com.syrobex.datamodels.dicom;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

/**
 * Ids are not in declaration order (UNKNOWN is "5"). Lookups go by name or id, never by ordinal. A
 * duplicate id would make lookupById return the first declared constant.
 */
public enum SeriesType {
  NOT_CALCULATED("0", "Not Calculated"),
  IMS_KEY_IMAGE("1", "Key Image"),
  IMS_TEACHING_FILE("3", "Teaching File"),
  IMS_PRESENTATION_STATE("2", "Presentation State"),
  THIRD_PARTY_PRESENTATION_STATE("4", "Third Party Presentation State"),
  CIS_FUSION_PRESENTATION_STATE("6", "CIS Fusion Presentation State"),
  SCANNED_DOCUMENT("7", "Scanned Document"),
  UNKNOWN("5", "Unknown");

  private static final ImmutableList<SeriesType> PRESENTATION_TYPES = ImmutableList.of(
      IMS_PRESENTATION_STATE, THIRD_PARTY_PRESENTATION_STATE, CIS_FUSION_PRESENTATION_STATE);
  private static final ImmutableList<SeriesType> HIDDEN_PRESENTATION_TYPES =
      ImmutableList.of(CIS_FUSION_PRESENTATION_STATE);
  private static final ImmutableList<SeriesType> UNKNOWN_TYPES =
      ImmutableList.of(NOT_CALCULATED, UNKNOWN);

  /** The id of the series type */
  private final String mSeriesTypeId;
  
  private final String mDescription;

  private SeriesType(String seriesTypeId, String description) {
    mSeriesTypeId = Objects.requireNonNull(seriesTypeId);
    mDescription = Objects.requireNonNull(description);
  }
  
  public String getSeriesTypeId() {
    return mSeriesTypeId;
  }

  public String getDescription() {
    return mDescription;
  }

  public boolean isPresentationState() {
    return PRESENTATION_TYPES.contains(this);
  }

  /**
   * CIS fusion states count as presentation states but are hidden, so only IMS and third-party
   * states are visible.
   */
  public boolean isHiddenPresentationState() {
    return HIDDEN_PRESENTATION_TYPES.contains(this);
  }

  public boolean isVisiblePresentationState() {
    return isPresentationState() && !isHiddenPresentationState();
  }

  /**
   * False for both NOT_CALCULATED and UNKNOWN.
   */
  public boolean isKnown() {
    return !UNKNOWN_TYPES.contains(this);
  }

  /**
   * Look up a SeriesType by name.
   *
   * @param name The name of the series type (eg. NOT_CALCULATED).
   * @return The SeriesType, possibly Unknown or Not Calculated.
   */
  public static SeriesType lookup(String name) {
    // Null means not calculated, while an unrecognised name means UNKNOWN. Matching is
    // case-sensitive.
    if (name == null) return NOT_CALCULATED;
    try {
      return valueOf(name);
    } catch (IllegalArgumentException e) {
      return UNKNOWN;
    }
  }

  /**
   * Look up a SeriesType by its id. If the id is not found, this matches the
   * behaviour of {@link #lookup(String)} with a null value, and returns the NOT_CALCULATED
   * SeriesType.
   * @param seriesTypeId The id the SeriesType is associated with.
   * @return The SeriesType, possibly NOT_CALCULATED.
   */
  public static SeriesType lookupById(String seriesTypeId) {
    // Unlike lookup, an unmatched or null id gives NOT_CALCULATED, never UNKNOWN.
    for (SeriesType seriesType : SeriesType.values()) {
      if (seriesType.getSeriesTypeId().equals(seriesTypeId)) {
        return seriesType;
      }
    }
    return NOT_CALCULATED;
  }
}
