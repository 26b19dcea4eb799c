/*
 * Finding on an image that adds a FindingLocation to the base result; the breast density and
 * calcification subclasses pass a fixed code sequence, while direct construction lets the caller
 * choose it.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

public class ImageFinding extends CadResultBase
{
  private final FindingLocation location;

  public ImageFinding(final CodeSequence codeSequence, final RenderingIntent renderingIntent, final Algorithm algorithm,
      final FindingLocation location)
  {
    super(codeSequence, renderingIntent, algorithm);
    this.location = location;
  }

  public FindingLocation getLocation()
  {
    return location;
  }

  @Override
  public String toString()
  {
    // The location is left out of the text.
    return String.format("%s [RenderingIntent=%s, Algorithm=%s]", getClass().getSimpleName(), getRenderingIntent(), getAlgorithm());
  }
}
