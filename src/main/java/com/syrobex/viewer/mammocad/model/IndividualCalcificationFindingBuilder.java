/*
 * Adds the calcification code list to the shared builder fields and builds an
 * IndividualCalcificationFinding, which turns a list still null at build time into an empty one.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class IndividualCalcificationFindingBuilder extends AbstractFindingBuilder
{
  private List<CodeSequence> calcifications;

  public void setCalcifications(final List<CodeSequence> calcifications)
  {
    this.calcifications = calcifications;
  }

  public IndividualCalcificationFinding build()
  {
    return new IndividualCalcificationFinding(renderingIntent, algorithm, location, calcifications);
  }
}
