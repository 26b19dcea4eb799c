/*
 * Collects a code and two ordered lists of operating points, then builds an OperatingPointSet; the
 * list a point lands in depends only on whether addOperatingPoint or addSecondaryOperatingPoint
 * was called.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

public class OperatingPointSetBuilder
{
  private CodeSequence code;

  private final List<AlgorithmOperatingPoint> operatingPoints = new ArrayList<AlgorithmOperatingPoint>();

  private final List<AlgorithmOperatingPoint> secondaryOperatingPoints = new ArrayList<AlgorithmOperatingPoint>();

  public void setCode(final CodeSequence code)
  {
    this.code = code;
  }

  /**
   * Nulls are appended as given.
   */
  public void addOperatingPoint(final AlgorithmOperatingPoint operatingPoint)
  {
    operatingPoints.add(operatingPoint);
  }

  public void addSecondaryOperatingPoint(final AlgorithmOperatingPoint operatingPoint)
  {
    secondaryOperatingPoints.add(operatingPoint);
  }

  public OperatingPointSet build()
  {
    return new OperatingPointSet(code, operatingPoints, secondaryOperatingPoints);
  }
}
