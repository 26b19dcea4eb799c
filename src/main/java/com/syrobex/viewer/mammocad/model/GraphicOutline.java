/*
 * Shape drawn for a finding, made of a graphic type from the SR model and the points that outline
 * it; FindingLocation holds it as its optional outline.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.sr.GraphicType;

import java.awt.geom.Point2D;
import java.util.List;

public class GraphicOutline
{
  private final GraphicType graphicType;

  private final List<Point2D> points;

  public GraphicOutline(final GraphicType graphicType, final List<Point2D> points)
  {
    this.graphicType = graphicType;
    this.points = CollectionUtilities.finalList(points);
  }

  public GraphicType getGraphicType()
  {
    return graphicType;
  }

  public List<Point2D> getPoints()
  {
    return points;
  }
}
