/*
 * Pairs each constant with the exact text used as its DICOM value, which need not match the
 * constant's name.
 */
package com.syrobex.datamodels.dicom;

/**
 * Defined terms of DICOM Body Part Examined.
 */
public enum BodyPartExamined
{
  BREAST("BREAST");

  private final String mDicomValue;

  BodyPartExamined(String dicomValue)
  {
    mDicomValue = dicomValue;
  }

  public String getDicomValue()
  {
    return mDicomValue;
  }
}
