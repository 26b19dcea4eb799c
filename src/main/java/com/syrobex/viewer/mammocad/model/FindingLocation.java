/*
 * Places a finding on one image: a center point, an optional outline, and the identifier of the
 * referenced image.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.awt.geom.Point2D;

public class FindingLocation
{
  private final Point2D center;

  private final GraphicOutline outline;

  private final ReferencedImageIdentifier referencedImage;

  public FindingLocation(final Point2D center, final GraphicOutline outline, final ReferencedImageIdentifier referencedImage)
  {
    this.center = center;
    this.outline = outline;
    this.referencedImage = referencedImage;
  }

  /**
   * Accessor names differ from the fields: getPoint returns center and getGraphic returns outline.
   */
  public Point2D getPoint()
  {
    return center;
  }

  public GraphicOutline getGraphic()
  {
    return outline;
  }

  public ReferencedImageIdentifier getReferencedImage()
  {
    return referencedImage;
  }

  @Override
  public String toString()
  {
    // The outline appears only as present or absent, and the referenced image must be non-null
    // because its SOP instance UID is read.
    return String.format("%s [Center=%s, HasOutline=%s ReferencedImage=%s]", getClass().getSimpleName(), getPoint(),
        getGraphic() != null, getReferencedImage().getSopInstanceUid());
  }
}
