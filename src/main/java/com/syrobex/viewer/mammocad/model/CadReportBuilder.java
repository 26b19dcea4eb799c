/*
 * Mutable collector for a CadReport: scalar fields are set directly, analyses and image results
 * are appended in call order, and build() passes everything to the CadReport constructor. The
 * builder keeps its own lists, so a later build() after more adds works from the grown lists.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CadReportBuilder
{
  private String sopInstanceUid;

  private Date date;

  private DeviceManufacturer manufacturer;

  private OperatingPointSet operatingPoints;

  private final List<CadReportImage> analyses = new ArrayList<CadReportImage>();

  private final List<ImageResult> imageResults = new ArrayList<ImageResult>();

  public void setSopInstanceUid(final String sopInstanceUid)
  {
    this.sopInstanceUid = sopInstanceUid;
  }

  public void setDate(final Date date)
  {
    this.date = date;
  }

  public void setManufacturer(final DeviceManufacturer manufacturer)
  {
    this.manufacturer = manufacturer;
  }

  public void setOperatingPoints(final OperatingPointSet operatingPoints)
  {
    this.operatingPoints = operatingPoints;
  }

  /**
   * Null entries are not filtered here, unlike
   * CalcificationClusterFindingBuilder.addCalcification.
   */
  public void addAnalysis(final CadReportImage analysis)
  {
    analyses.add(analysis);
  }

  public void addImageResult(final ImageResult imageResult)
  {
    this.imageResults.add(imageResult);
  }

  public CadReport build()
  {
    return new CadReport(sopInstanceUid, date, manufacturer, analyses, imageResults, operatingPoints);
  }
}
