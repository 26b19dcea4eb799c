/*
 * Coded set of algorithm operating points split into a primary and a secondary list, carried whole
 * by CadReport. Neither list is swapped for an empty one on null, unlike the feature and qualifier
 * lists, so OperatingPointSetBuilder's non-null lists are the usual source.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class OperatingPointSet
{
  private final CodeSequence code;

  private final List<AlgorithmOperatingPoint> operatingPoints;

  private final List<AlgorithmOperatingPoint> secondaryOperatingPoints;

  public OperatingPointSet(final CodeSequence code, final List<AlgorithmOperatingPoint> operatingPoints,
      final List<AlgorithmOperatingPoint> secondaryOperatingPoints)
  {
    this.code = code;
    this.operatingPoints = CollectionUtilities.finalList(operatingPoints);
    this.secondaryOperatingPoints = CollectionUtilities.finalList(secondaryOperatingPoints);
  }

  public CodeSequence getCode()
  {
    return code;
  }

  public List<AlgorithmOperatingPoint> getOperatingPoints()
  {
    return operatingPoints;
  }

  public List<AlgorithmOperatingPoint> getSecondaryOperatingPoints()
  {
    return secondaryOperatingPoints;
  }
}
