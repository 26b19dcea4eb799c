/*
 * Classifies a PR series into a SeriesType from its manufacturer and content label values, and
 * supplies the detail keys such series need. getSeriesDetailKeys and getSeriesType both check
 * isHandledModality first, so any other modality gets no keys and UNKNOWN. Every comparison calls
 * equals on the constant, so a null manufacturer or label simply matches nothing.
 */
package com.syrobex.datamodels.dicom;

import com.google.common.collect.ImmutableList;

/**
 * This generator does not require the presence of tags for correct classification 
 */
public class DefaultSeriesTypeGenerator implements SeriesTypeComparator
{
  public static final String MODALITY_PR = "PR";
  public static final String MODALITY_KEY = SeriesDetailKey.createFromJdtDname(81);
  public static final String MANUFACTURER_KEY = SeriesDetailKey.createFromJdtDname(84);
  public static final String CONTENT_LABEL_KEY = SeriesDetailKey.createFromJdtDname(1403);
  
  /**
   * The same immutable list instance is returned on every PR call.
   */
  private static final ImmutableList<String> PR_SERIES_DETAIL_KEYS = SeriesDetailKey.createFromJdtDnames(
      81,    // Modality
      97,
      84,    // Manufacturer
      1403,  // Content Label
      1407);

  @Override
  public boolean isHandledModality(String modality)
  {
    return MODALITY_PR.equals(modality);
  }

  @Override
  public ImmutableList<String> getSeriesDetailKeys(String modality)
  {
    if (!isHandledModality(modality)) {
      return ImmutableList.of();
    } else {
      return PR_SERIES_DETAIL_KEYS;
    }
  }

  @Override
  public SeriesType getSeriesType(SeriesDetails seriesDetails)
  {
    if (!isHandledModality(seriesDetails.getDetails().get(MODALITY_KEY))) {
      return SeriesType.UNKNOWN;
    }
    String manufacturer = seriesDetails.getDetails().get(MANUFACTURER_KEY);
    String contentLabel = seriesDetails.getDetails().get(CONTENT_LABEL_KEY);
    // An IMS manufacturer with an unrecognised label yields UNKNOWN, not
    // THIRD_PARTY_PRESENTATION_STATE; e.g. IMS_MANUFACTURER_NAME with
    // IMS_PRESENTATION_CONTENT_LABEL gives IMS_PRESENTATION_STATE, while the same manufacturer
    // with FUSION_PRESENTATION_CONTENT_LABEL gives UNKNOWN.
    if (SyrobexDicomConstants.IMS_MANUFACTURER_NAME.equals(manufacturer)) {
      if (SyrobexDicomConstants.IMS_KEY_IMAGE_CONTENT_LABEL.equals(contentLabel)) {
        return SeriesType.IMS_KEY_IMAGE;
      } else if (SyrobexDicomConstants.IMS_TEACHING_CASE_CONTENT_LABEL.equals(contentLabel)) {
        return SeriesType.IMS_TEACHING_FILE;
      } else if (SyrobexDicomConstants.IMS_PRESENTATION_CONTENT_LABEL.equals(contentLabel)) {
        return SeriesType.IMS_PRESENTATION_STATE;
      } else {
        return SeriesType.UNKNOWN;
      }
    } else if (SyrobexDicomConstants.CIS_MANUFACTURER_NAME.equals(manufacturer)
               && SyrobexDicomConstants.FUSION_PRESENTATION_CONTENT_LABEL.equals(contentLabel)) {
      return SeriesType.CIS_FUSION_PRESENTATION_STATE;
    } else {
      return SeriesType.THIRD_PARTY_PRESENTATION_STATE;
    }
  }

  @Override
  public String getName()
  {
    return DefaultSeriesTypeGenerator.class.getName();
  }
}
