/*
 * Image finding for a calcification cluster that groups individual calcification findings; the
 * base code sequence is fixed to CodeSequences.CalcificationCluster, while a separate code field
 * carries a caller-supplied code.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.List;

public class CalcificationClusterFinding extends ImageFinding
{
  private final CodeSequence code;

  private final List<IndividualCalcificationFinding> calcifications;

  public CalcificationClusterFinding(final RenderingIntent renderingIntent, final Algorithm algorithm, final FindingLocation location,
      final CodeSequence code, final List<IndividualCalcificationFinding> calcifications)
  {
    super(CodeSequences.CalcificationCluster, renderingIntent, algorithm, location);
    // This code is distinct from the inherited getCodeSequence(), which stays
    // CalcificationCluster.
    this.code = code;
    this.calcifications = CollectionUtilities.finalList(calcifications);
  }

  public CodeSequence getCode()
  {
    return code;
  }

  public List<IndividualCalcificationFinding> getCalcifications()
  {
    return calcifications;
  }
}
