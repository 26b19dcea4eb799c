/*
 * Gathers the cluster code and its member calcifications, then builds a
 * CalcificationClusterFinding with the shared builder fields.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

public class CalcificationClusterFindingBuilder extends AbstractFindingBuilder
{
  private CodeSequence code;

  private final List<IndividualCalcificationFinding> calcifications = new ArrayList<IndividualCalcificationFinding>();

  public void setCode(final CodeSequence code)
  {
    this.code = code;
  }

  public void addCalcification(final IndividualCalcificationFinding calcification)
  {
    // Null calcifications are dropped, so adding a, null, b leaves the list as [a, b].
    if (calcification == null)
    {
      return;
    }
    calcifications.add(calcification);
  }

  public CalcificationClusterFinding build()
  {
    return new CalcificationClusterFinding(renderingIntent, algorithm, location, code, calcifications);
  }
}
