/*
 * Holds one analysed image's reference and the orientation strings of its rows and columns, all
 * fixed at construction.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

/**
 * An image that the CAD report analysed, with the patient orientation of its rows and columns.
 */
public class CadReportImage
{
  private final ReferencedImageIdentifier identifier;

  private final String rowOrientation;

  private final String columnOrientation;

  public CadReportImage(final ReferencedImageIdentifier identifier, final String rowOrientation,
      final String columnOrientation)
  {
    this.identifier = identifier;
    this.rowOrientation = rowOrientation;
    this.columnOrientation = columnOrientation;
  }

  public ReferencedImageIdentifier getIdentifier()
  {
    return identifier;
  }

  /**
   * Returns the same field as getIdentifier; the two getters are interchangeable.
   */
  public ReferencedImageIdentifier getReferencedImage()
  {
    return identifier;
  }

  public String getRowOrientation()
  {
    return rowOrientation;
  }

  public String getColumnOrientation()
  {
    return columnOrientation;
  }

  @Override
  public String toString()
  {
    // Prints the simple class name followed by the three fields in brackets; a null field is shown
    // as null.
    return String.format("%s [ReferencedImage=%s RowOrientation=%s ColumnOrientation=%s]", getClass().getSimpleName(),
        identifier, rowOrientation, columnOrientation);
  }
}
