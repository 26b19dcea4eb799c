/*
 * Pairs a coded operating point with its algorithm, a summary of that point and the images it
 * refers to. OperatingPointSetBuilder collects these into the primary and secondary lists of an
 * OperatingPointSet. Unlike Algorithm's features, the image list goes to
 * CollectionUtilities.finalList with no empty-list substitute for null.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.List;

public class AlgorithmOperatingPoint
{
  private final CodeSequence code;

  private final Algorithm algorithm;

  private final OperatingPointSummary operatingPointSummary;

  private final List<ReferencedImageIdentifier> referencedImages;

  public AlgorithmOperatingPoint(final CodeSequence code, final Algorithm algorithm,
      final OperatingPointSummary operatingPointSummary, final List<ReferencedImageIdentifier> referencedImages)
  {
    this.code = code;
    this.algorithm = algorithm;
    this.operatingPointSummary = operatingPointSummary;
    this.referencedImages = CollectionUtilities.finalList(referencedImages);
  }

  public CodeSequence getCode()
  {
    return code;
  }

  public Algorithm getAlgorithm()
  {
    return algorithm;
  }

  public OperatingPointSummary getOperatingPointSummary()
  {
    return operatingPointSummary;
  }

  public List<ReferencedImageIdentifier> getReferencedImages()
  {
    return referencedImages;
  }

  @Override
  public String toString()
  {
    // Only the number of referenced images is printed, so this calls size() on
    // getReferencedImages().
    return String.format("%s [Code=%s, Algorithm=%s OperatingPointSummary=%s ReferencedImages=%d]", getClass().getSimpleName(), getCode(),
        getAlgorithm(), getOperatingPointSummary(), getReferencedImages().size());
  }
}
