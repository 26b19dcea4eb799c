/*
 * Top-level result of one CAD report, identified by its SOP instance UID and carrying the device
 * manufacturer, per-image analyses, image results and operating points. CadReportBuilder gathers
 * the parts and calls the constructor, which also indexes the analyses by referenced image so
 * findAnalysis need not scan the list. Equality and hashing use only the UID, so two reports with
 * the same UID but different content count as equal.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class CadReport
{
  private final String sopInstanceUid;

  private final Date date;

  private final DeviceManufacturer manufacturer;

  private final List<CadReportImage> analyses;

  private final Map<ReferencedImageIdentifier, CadReportImage> analysesByImage;

  private final List<ImageResult> imageResults;

  private final OperatingPointSet operatingPoints;

  public CadReport(final String sopInstanceUid, final Date date, final DeviceManufacturer manufacturer,
      final List<CadReportImage> analyses, final List<ImageResult> imageResults, final OperatingPointSet operatingPoints)
  {
    this.sopInstanceUid = sopInstanceUid;
    this.date = date;
    this.manufacturer = manufacturer;
    this.analyses = CollectionUtilities.finalList(analyses);
    this.imageResults = CollectionUtilities.finalList(imageResults);
    this.operatingPoints = operatingPoints;

    // The index is built from the analyses argument, with CadReportKeyTransformer supplying each
    // analysis's getReferencedImage() as its key.
    this.analysesByImage = CollectionUtilities.createMutableMap(analyses, createKeyTransformer());
  }

  @SuppressWarnings("rawtypes")
  private static Transformer createKeyTransformer()
  {
    return new CadReportKeyTransformer();
  }

  public String getSopInstanceUid()
  {
    return sopInstanceUid;
  }

  public Date getDate()
  {
    return date;
  }

  public DeviceManufacturer getManufacturer()
  {
    return manufacturer;
  }

  public List<CadReportImage> getAnalyses()
  {
    return analyses;
  }

  public CadReportImage findAnalysis(final ReferencedImageIdentifier identifier)
  {
    // Returns null when no analysis is indexed under the identifier.
    return analysesByImage.get(identifier);
  }

  public List<ImageResult> getImageResults()
  {
    return imageResults;
  }

  public OperatingPointSet getOperatingPoints()
  {
    return operatingPoints;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // For a UID whose hash is h the result is 31 + h; the UID must be non-null here and in equals.
    result = prime * result + sopInstanceUid.hashCode();
    return result;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final CadReport other = (CadReport) obj;

    if (!sopInstanceUid.equals(other.sopInstanceUid))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    return String.format("%s [SopInstanceUID=%s CadDeviceManufacturer=%s]", getClass().getSimpleName(), sopInstanceUid, manufacturer);
  }
}
