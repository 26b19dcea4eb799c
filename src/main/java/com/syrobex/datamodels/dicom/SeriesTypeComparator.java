package com.syrobex.datamodels.dicom;

import com.google.common.collect.ImmutableList;

/**
 * Per-modality series classifier. getSeriesDetailKeys names the series detail keys whose values
 * getSeriesType reads from the SeriesDetails it is given.
 */
public interface SeriesTypeComparator {

  /**
   * Gets the name of the comparator.
   * @return the name of the comparator.
   */
  String getName();

  /**
   * Indicates whether {@code this} handles the provided modality.
   * @param modality the DICOM modality tag.
   * @return {@code true} if this handles the provided modality.
   */
  boolean isHandledModality(String modality);

  /**
   * Returns the series detail keys the comparator inspects to determine
   * the series type for the provided modality.
   * @param modality the DICOM modality tag.
   * @return a list of series detail keys used to determine the series type for the provided modality.
   */
  ImmutableList<String> getSeriesDetailKeys(String modality);

  /**
   * Gets the series type from the provided series details.
   * @param details the series details to inspect.
   * @return the candidate series type, both IMS and third party.
   */
  SeriesType getSeriesType(SeriesDetails details);

}
