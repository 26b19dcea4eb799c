/*
 * Holds the string values used to recognise series from the system's own software and from one
 * other manufacturer; the private constructor keeps the class from being instantiated.
 */
package com.syrobex.datamodels.dicom;

public class SyrobexDicomConstants
{
  public static final String IMS_BLOCK_NAME = "SYROBEX MEDICAL SYSTEMS";
  public static final String IV_BLOCK_NAME = "SYROBEX MEDICAL SYSTEMS MELVAVO";
  /**
   * Same text as IMS_BLOCK_NAME; DefaultSeriesTypeGenerator compares it with a series'
   * manufacturer value.
   */
  public static final String IMS_MANUFACTURER_NAME = "SYROBEX MEDICAL SYSTEMS";
  public static final String IMS_KEY_IMAGE_CONTENT_LABEL = "IMS KEY IMAGES";
  public static final String IMS_TEACHING_CASE_CONTENT_LABEL = "IMS TF IMAGES";
  public static final String IMS_PRESENTATION_CONTENT_LABEL = "IMS PRESENTATION";
  public static final String FUSION_PRESENTATION_CONTENT_LABEL = "IMAGE FUSION PRESENTATION";
  public static final String OLD_PRESENTATION_SERIES_DESCRIPTION = "IMS PRESENTATION STATE";
  public static final String PRESENTATION_SERIES_DESCRIPTION_PREFIX = "IMS PRESENTATION:";

  public static final String CIS_MANUFACTURER_NAME = "Convergent Imaging Solutions";

  private SyrobexDicomConstants()
  {}
}
