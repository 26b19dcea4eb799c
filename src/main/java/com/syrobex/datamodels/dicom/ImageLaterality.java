/*
 * Four laterality values, each with its DICOM code, plus a lenient lookup from a code string.
 */
package com.syrobex.datamodels.dicom;

/**
 * The side of the body an image shows, with the value DICOM (Image) Laterality uses for it.
 */
public enum ImageLaterality
{
  Left("L"),
  Right("R"),
  Both("B"),
  Unpaired("U");

  private final String mDicomValue;

  ImageLaterality(String dicomValue)
  {
    mDicomValue = dicomValue;
  }

  public String getDicomValue()
  {
    return mDicomValue;
  }

  /**
   * @return the laterality with this DICOM value (case and surrounding blanks ignored), or null
   */
  public static ImageLaterality lookupDicomValue(String dicomValue)
  {
    if (dicomValue == null) {
      return null;
    }
    // Trimming together with equalsIgnoreCase makes l and " R " match Left and Right, while an
    // unknown code such as X falls through to null.
    String value = dicomValue.trim();
    for (ImageLaterality laterality : values()) {
      if (laterality.mDicomValue.equalsIgnoreCase(value)) {
        return laterality;
      }
    }
    return null;
  }
}
